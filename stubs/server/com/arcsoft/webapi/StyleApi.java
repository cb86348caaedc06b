// Part of the web API replacement (see WebApiServer): the hot style list (/aphone/hotstyle/), its
// categories (/aphone/hotstylecategory/), the hair list (/aphone/hair/), the new-style count
// (/aphone/maxstyle/, /aphone/maxhair/), the daily looks (/aphone/dailylook/getall/) and the files they link: style
// settings and packages under /aphone/resource/, hair data and pictures under /aphone/makeuphair/.
package com.arcsoft.webapi;

import com.arcsoft.tool.UserManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The lists are plain fields a test may change. A hot style links its settings "style/N.txt" and
 * pictures relative to /aphone/resource/; a style package "/aphone/resource/style/N.zip" unpacks
 * to N/N.txt (the engine settings and the names) and N/N.png; a hair's files are N.hs, N_mask.jpg,
 * N.jpg and N.png under /aphone/makeuphair/ (and its list/ folder); every other resource is a
 * small picture in one colour made from its name.
 */
public final class StyleApi implements WebApiServer.Endpoint {
	public static final String RESOURCES = "/aphone/resource/style/";
	public final JSONObject styles;
	public final JSONObject categories;
	public final JSONObject hairs;
	public final JSONObject dailyLooks;

	StyleApi() {
		try {
			categories = new JSONObject().put("RC", 0).put("ConfigVersion", "1").put("CategoryList", new JSONArray()
					.put(category("001", "Everyday")).put(category("002", "Chic")).put(category("003", "Romantic")));
			// the bundled styles first: this list replaces the app's own once it is kept
			styles = new JSONObject().put("RC", 0).put("ConfigVersion", "1").put("Style", new JSONArray()
					.put(style(1, "Natural", "001")).put(style(2, "Party", "001")).put(style(3, "Smoky", "001"))
					.put(style(101, "Rose", "001")).put(style(102, "Coral", "001")).put(style(103, "Smoky", "002"))
					.put(style(104, "Peach", "003")));
			hairs = new JSONObject().put("RC", 0).put("ConfigVersion", "1").put("Style", new JSONArray()
					.put(hair(40)).put(hair(41)));
			JSONArray daily = new JSONArray();
			for (int no = 201; no <= 203; no++)
				daily.put(style(no, "Day " + (no - 200), "001").put("link", RESOURCES + "daily/" + no + ".txt"));
			dailyLooks = new JSONObject().put("RC", "0").put("ConfigVersion", "1").put("Style", daily);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static StyleApi register() {
		StyleApi api = new StyleApi();
		WebApiServer.register(UserManager.stylesPath, api);
		WebApiServer.register(UserManager.hotStyleCategoryPath, api);
		WebApiServer.register(UserManager.hairPath, api);
		WebApiServer.register("/aphone/maxstyle/", api);
		WebApiServer.register("/aphone/maxhair/", api);
		WebApiServer.register("/aphone/dailylook/getall/", api);
		WebApiServer.register(RESOURCES, api);
		WebApiServer.register(UserManager.makeupHairPath, api);
		return api;
	}

	static JSONObject category(String code, String name) throws JSONException {
		return new JSONObject().put("Code", code).put("Name", new JSONObject().put("En", name));
	}

	static JSONObject style(int no, String name, String category) throws JSONException {
		return new JSONObject().put("Style No", String.valueOf(no)).put("Style Name", new JSONObject().put("En", name))
				.put("Style Message", new JSONObject().put("En", name + " look")).put("CategoryCode", category)
				.put("Designer", "Studio").put("Update Date", "2015-01-01").put("Downloads", "0")
				.put("link", "style/" + no + ".txt").put("Effect", "style/" + no + ".png")
				.put("EffectLarge", "style/" + no + "_l.png")
				.put("Story", new JSONObject().put("Tag1", name).put("Tag2", "").put("Tag3", "")).put("Editable", 1);
	}

	static JSONObject hair(int no) throws JSONException {
		return new JSONObject().put("Style No", String.valueOf(no)).put("Designer", "Studio").put("Update Date", "2015-01-01")
				.put("DataMk", no + "_mask.jpg").put("DataHs", no + ".hs").put("DataJpg", no + ".jpg")
				.put("Effect", no + ".png").put("EffectLarge", no + "_l.png");
	}

	@Override
	public void serve(WebApiServer.Call call) throws IOException {
		String path = call.path;
		if (path.startsWith(UserManager.hotStyleCategoryPath.replace("?", ""))) {
			call.reply(categories.toString());
		} else if (path.startsWith(UserManager.stylesPath)) {
			call.reply(styles.toString());
		} else if (path.startsWith(UserManager.hairPath)) {
			call.reply(hairs.toString());
		} else if (path.startsWith("/aphone/dailylook/getall/")) {
			call.reply(dailyLooks.toString());
		} else if (path.startsWith("/aphone/maxstyle/") || path.startsWith("/aphone/maxhair/")) {
			call.reply("{\"RC\":\"0\"}");
		} else {
			String name = path.substring(path.lastIndexOf('/') + 1);
			String no = name.substring(0, Math.max(0, name.length() - 4));
			if ((name.endsWith(".zip") || name.endsWith(".txt")) && styleName(no) == null) {
				call.reply(404, new byte[0], "text/plain");
			} else if (name.endsWith(".zip")) {
				call.replyFile(stylePackage(no), "application/zip");
			} else if (name.endsWith(".txt")) {
				call.replyFile(settings(styleName(no)).getBytes(StandardCharsets.UTF_8), "text/plain");
			} else if (name.endsWith(".hs")) {
				call.replyFile(("[Hair]\nName=" + name + "\n").getBytes(StandardCharsets.UTF_8), "text/plain");
			} else {
				call.replyFile(picture(name), "image/png");
			}
		}
	}

	/** The English name that the style or daily look list gives the style, or null for one it doesn't hold. */
	String styleName(String no) {
		for (JSONObject owner : new JSONObject[] { styles, dailyLooks }) {
			JSONArray list = owner.optJSONArray("Style");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject style = list.optJSONObject(i);
				if (no.equals(style.optString("Style No")))
					return style.optJSONObject("Style Name").optString("En");
			}
		}
		return null;
	}

	/**
	 * A style's engine settings: its names, three features on (the blush with a bundled template) and every other section off;
	 * the blush and lipstick take a colour of their own from the name.
	 */
	static String settings(String name) {
		String color = String.format("#%06x", Color.HSBtoRGB((float) (name.hashCode() * 0.618034 % 1), 0.7f, 0.8f) & 0xffffff);
		String text = "Name=" + name + "\r\nEnglishName=" + name + "\r\n[SkinWhiten]\r\nEnable=1\r\nnIntensity=40\r\n"
				+ "[Blush]\r\nEnable=1\r\nnIntensity=40\r\nTemplate=blush_01.ini\r\nColorNum=1\r\nColor_0=" + color + "\r\n"
				+ "[Lipstick]\r\nEnable=1\r\nnIntensity=50\r\nColor=" + color + "\r\n";
		for (String off : new String[] { "DeBlemish", "Depoush", "SkinSoften", "Fundation", "SlenderFace", "CheekUp", "TZone", "FacePaint",
				"EyeLiner", "Iris", "EyeLash", "EyeShadow", "EyeBrighten", "EyeEnlarger", "EyeBrow", "Smile", "TeethWhiten" })
			text += "[" + off + "]\r\nEnable=0\r\n";
		return text;
	}

	/** A style package: the settings file and its picture, in a folder named after the style. */
	byte[] stylePackage(String no) throws IOException {
		String settings = settings(styleName(no));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry(no + "/" + no + ".txt"));
		zip.write(settings.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.putNextEntry(new ZipEntry(no + "/" + no + ".png"));
		zip.write(picture(no));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	/** A 64x64 PNG in one colour taken from the name. */
	static byte[] picture(String name) throws IOException {
		int rgb = name.hashCode() & 0xffffff;
		int size = 64;
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, i = 0; y < size; y++) {
			raw[i++] = 0;
			for (int x = 0; x < size; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (!deflater.finished()) {
			data.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", data.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] head = type.getBytes(StandardCharsets.US_ASCII);
		out.write(new byte[] { (byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length });
		out.write(head);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(head);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c });
	}
}
