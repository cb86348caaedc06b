// Part of the web API replacement (see WebApiServer): the plug-in list at /aphone/plugin/ (the
// emotion plug-in 3 and its features) and the template archives it names, under
// /aphone/plugin/files/.
package com.arcsoft.webapi;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves one downloadable emotion: a zip with its Animation.xml (one track that floats a heart up
 * the picture) and the heart picture the track names. Register it with {@link #register()}.
 */
public final class PluginApi implements WebApiServer.Endpoint {
	public static final String PATH = "/aphone/plugin/";
	public static final int PLUGIN_ID = 3;
	public static final int FEATURE_ID = 101;
	public static final String FEATURE_NAME = "Hearts";

	public static void register() {
		WebApiServer.register(PATH, new PluginApi());
	}

	@Override
	public void serve(WebApiServer.Call call) throws IOException {
		String rest = call.path.substring(PATH.length());
		try {
			if (rest.equals("files/" + FEATURE_ID + ".zip")) {
				call.replyFile(templateZip(), "application/zip");
			} else if (rest.equals("files/" + FEATURE_ID + ".png")) {
				call.reply(200, heart(48), "image/png");
			} else if (rest.isEmpty()) {
				call.reply(plugins().toString());
			} else {
				call.reply(404, new byte[0], "text/plain");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** The MD5 that names the downloaded archive: the first 32 characters of the template URL. */
	public static String templateMd5() {
		return WebApiServer.md5(FEATURE_NAME + FEATURE_ID);
	}

	static JSONObject plugins() throws JSONException {
		JSONObject feature = new JSONObject().put("FeatureID", FEATURE_ID).put("FeatureName", FEATURE_NAME)
				.put("Code", "e" + FEATURE_ID).put("isFree", 1)
				.put("SmallIcon", PATH + "files/" + FEATURE_ID + ".png")
				.put("ThumbnailMd5", WebApiServer.md5(FEATURE_NAME)).put("Thumbnail", PATH + "files/" + FEATURE_ID + ".png")
				.put("TemplateMd5", templateMd5()).put("Template", PATH + "files/" + FEATURE_ID + ".zip");
		JSONObject plugin = new JSONObject().put("PluginID", PLUGIN_ID).put("PluginName", "Emotion")
				.put("TypeName", "Template").put("Features", new JSONArray().put(feature));
		return new JSONObject().put("RC", 0).put("Plugin", new JSONArray().put(plugin));
	}

	static byte[] templateZip() throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<Animation ScaleWidth=\"1\" ScaleHeight=\"1\" Width=\"480\" Height=\"640\">\n"
				+ "  <AnimationInfo Loop=\"0\" Duration=\"1000\" PlayTimes=\"1\"/>\n"
				+ "  <Track TrackID=\"0\" CanLoop=\"0\" AnchorTrackType=\"0\" LoopTimeLineOffset=\"0\""
				+ " KeyPointType=\"eKPT_Linear\" AnchorMask=\"\" Png=\"heart\">\n"
				+ "    <KeyFrame KeyFrameID=\"0\" TimeLine=\"0\" PointX=\"240\" PointY=\"600\" ScaleX=\"1\" ScaleY=\"1\" Rotate=\"0\" Alpha=\"255\" Png=\"\"/>\n"
				+ "    <KeyFrame KeyFrameID=\"1\" TimeLine=\"1000\" PointX=\"240\" PointY=\"40\" ScaleX=\"2\" ScaleY=\"2\" Rotate=\"0\" Alpha=\"128\" Png=\"\"/>\n"
				+ "  </Track>\n</Animation>\n";
		return MirrorApi.zip(new String[] { "Animation.xml", "heart.png" },
				new byte[][] { xml.getBytes(StandardCharsets.UTF_8), heart(32) });
	}

	/** A red disc on a clear ground. */
	static byte[] heart(int size) throws IOException {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xE53935));
		g.fillOval(0, 0, size, size);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
