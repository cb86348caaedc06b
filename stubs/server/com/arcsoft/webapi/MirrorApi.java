// Part of the web API replacement (see WebApiServer): the mirror's lists at /aphone/mirror/ (the
// animation list, "data=hotstyle" for the makeup styles, "data=frame" for the picture frames) and
// the packages and icons they name, under /aphone/mirror/files/.
package com.arcsoft.webapi;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves one downloadable makeup style (a zip with its .cng file) and one downloadable frame (a zip
 * per size with its box_SIZE.xml and the frame picture it names). The style file is what the
 * engine stand-in reads: colour and strength lines. The animation list holds the bar's "original"
 * entry and one animation (a zip of its Animation.xml and the .pngtp images that it names).
 * Register it with {@link #register()}.
 */
public final class MirrorApi implements WebApiServer.Endpoint {
	public static final String PATH = "/aphone/mirror/";
	public static final String STYLE_CODE = "s60001";
	public static final String STYLE_NAME = "Coral";
	public static final String FRAME_CODE = "f2000000";
	public static final String FRAME_NAME = "Lace";
	static final String[] FRAME_SIZES = { "480x640", "480x720", "480x854" };
	public static final String ANIMATION_CODE = "a70001";
	public static final String ANIMATION_NAME = "Bubbles";
	/** The animation's folder under download/mirrorAnimations/, and the one inside it that it unpacks into. */
	public static final String ANIMATION_CATEGORY = "bubbles";
	public static final String ANIMATION_SUBFOLDER = "v1";
	/**
	 * The styles (s50001 on) and frames (f1000000 on) that the app bundles: the lists name them
	 * too, as the app shows only those bundled ones that a downloaded list names.
	 */
	static final String[] BUNDLED_STYLES = { "Freshen", "Ciao Bella", "Regal Rose", "Blue Agate",
			"Angel", "Aurora", "Petals", "Winter", "Ocean", "Smoky" };
	static final String[] BUNDLED_FRAMES = { "Gold", "Rose", "Sky" };

	public static void register() {
		WebApiServer.register(PATH, new MirrorApi());
	}

	@Override
	public void serve(WebApiServer.Call call) throws IOException {
		String rest = call.path.substring(PATH.length());
		try {
			if (rest.equals("files/styles/" + STYLE_CODE + ".zip")) {
				call.replyFile(styleZip(), "application/zip");
			} else if (rest.startsWith("files/frames/" + FRAME_CODE + "_") && rest.endsWith(".zip")) {
				String size = rest.substring(rest.lastIndexOf('_') + 1, rest.length() - 4);
				call.replyFile(frameZip(size), "application/zip");
			} else if (rest.equals("files/animations/" + ANIMATION_CODE + ".zip")) {
				call.replyFile(animationZip(), "application/zip");
			} else if (rest.equals("files/frames/" + FRAME_CODE + ".png")
					|| rest.equals("files/animations/" + ANIMATION_CODE + ".png")) {
				call.reply(200, framePicture("48x48"), "image/png");
			} else if (rest.isEmpty() && "hotstyle".equals(call.param("data"))) {
				call.reply(styles().toString());
			} else if (rest.isEmpty() && "frame".equals(call.param("data"))) {
				call.reply(frames().toString());
			} else if (rest.isEmpty()) {
				call.reply(animations().toString());
			} else {
				call.reply(404, new byte[0], "text/plain");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	static JSONObject styles() throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < BUNDLED_STYLES.length; i++)
			list.put(style(String.format("s%d", 50001 + i), BUNDLED_STYLES[i]));
		return new JSONObject().put("RC", 0).put("Features", list.put(style(STYLE_CODE, STYLE_NAME)));
	}

	static JSONObject style(String code, String name) throws JSONException {
		return new JSONObject().put("Code", code).put("FeatureName", name).put("isFree", 1)
				.put("Template", PATH + "files/styles/" + code + ".zip")
				.put("TemplateMd5", WebApiServer.md5(code + name));
	}

	static JSONObject frames() throws JSONException {
		JSONArray sizes = new JSONArray();
		for (String size : FRAME_SIZES)
			sizes.put(size);
		JSONArray list = new JSONArray();
		for (int i = 0; i < BUNDLED_FRAMES.length; i++)
			list.put(frame(String.format("f%d", 1000000 + i), BUNDLED_FRAMES[i]));
		return new JSONObject().put("RC", 0).put("Ratio", sizes).put("SolutionList", sizes)
				.put("Features", list.put(frame(FRAME_CODE, FRAME_NAME)));
	}

	static JSONObject frame(String code, String name) throws JSONException {
		return new JSONObject().put("Code", code).put("FeatureName", name).put("isFree", 1)
				.put("Format", "PNG").put("SmallIcon", PATH + "files/frames/" + code + ".png")
				.put("Template", PATH + "files/frames/" + code + "_?.zip")
				.put("TemplateMd5", WebApiServer.md5(code + name));
	}

	static JSONObject animations() throws JSONException {
		JSONObject original = new JSONObject().put("Category", "original").put("FeatureName", "Original")
				.put("isFree", 1);
		JSONObject animation = new JSONObject().put("Code", ANIMATION_CODE).put("FeatureName", ANIMATION_NAME)
				.put("Category", ANIMATION_CATEGORY).put("Subfolder", ANIMATION_SUBFOLDER).put("isFree", 1)
				.put("SmallIcon", PATH + "files/animations/" + ANIMATION_CODE + ".png")
				.put("Template", PATH + "files/animations/" + ANIMATION_CODE + ".zip");
		return new JSONObject().put("RC", 0).put("Features", new JSONArray().put(original).put(animation));
	}

	static byte[] animationZip() throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Animation Interval=\"100\">\n"
				+ "<Image Name=\"0.pngtp\" />\n<Image Name=\"1.pngtp\" />\n</Animation>\n";
		return zip(new String[] { "Animation.xml", "0.pngtp", "1.pngtp" },
				new byte[][] { xml.getBytes(StandardCharsets.UTF_8), framePicture("48x48"), framePicture("64x64") });
	}

	static byte[] styleZip() throws IOException {
		return zip(new String[] { STYLE_NAME + ".cng" },
				new byte[][] { "color=FF7F50\nstrength=60\noutline=1\n".getBytes(StandardCharsets.UTF_8) });
	}

	static byte[] frameZip(String size) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<FrameData Name=\"" + FRAME_NAME
				+ "_" + size + ".png\" />\n";
		return zip(new String[] { "box_" + size + ".xml", FRAME_NAME + "_" + size + ".png" },
				new byte[][] { xml.getBytes(StandardCharsets.UTF_8), framePicture(size) });
	}

	/** A border of the frame's colour around a clear middle, at the given WIDTHxHEIGHT. */
	static byte[] framePicture(String size) throws IOException {
		int x = size.indexOf('x');
		int width = Integer.parseInt(size.substring(0, x));
		int height = Integer.parseInt(size.substring(x + 1));
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x8E24AA));
		int border = Math.max(2, width / 20);
		g.setStroke(new BasicStroke(border));
		g.drawRect(border / 2, border / 2, width - border, height - border);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static byte[] zip(String[] names, byte[][] contents) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (int i = 0; i < names.length; i++) {
			ZipEntry entry = new ZipEntry(names[i]);
			entry.setTime(0);
			zip.putNextEntry(entry);
			zip.write(contents[i]);
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}
}
