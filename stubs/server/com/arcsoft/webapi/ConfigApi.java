// Part of the web API replacement (see WebApiServer): the app's config (/aphone/config/), which
// the start and the About screen's update check read, the shop list (/aphone/shopnew/) and the
// shop items' packages and pictures (/aphone/resource/).
package com.arcsoft.webapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The config names each data set's ConfigVersion, so the app fetches a set again when its version
 * changes, and the newest app version in VersionInfo.StoreVersion. Both documents are plain
 * fields that a test may change.
 */
public final class ConfigApi implements WebApiServer.Endpoint {
	public final JSONObject config;
	public final JSONObject shop;

	ConfigApi() {
		try {
			JSONObject version = new JSONObject().put("ConfigVersion", "1");
			JSONArray perDevice = new JSONArray().put(new JSONObject().put("Device", "A").put("ConfigVersion", "1"))
					.put(new JSONObject().put("Device", "C").put("ConfigVersion", "1"));
			config = new JSONObject().put("RC", "0")
					.put("VersionInfo", new JSONObject().put("StoreVersion", "1.0").put("SuggestVersion", "1.0").put("MinSupportVersion", "1.0"))
					.put("Shop", version).put("HairStyle", version).put("AdStyle", version)
					.put("DailyLook", version).put("Samples", version)
					.put("HotStyle", new JSONObject().put("ConfigVersion", "1").put("Category", version))
					.put("Emoticon", new JSONObject().put("Animation", perDevice))
					.put("Mirror", new JSONObject().put("Animation", perDevice).put("Frame", perDevice).put("HotStyle", perDevice));
			shop = new JSONObject().put("RC", 0).put("ConfigVersion", "1")
					.put("TagList", new JSONArray().put(new JSONObject().put("looks", "Looks"))).put("ShopList", new JSONArray()
					.put(item(1, "Free Looks", "free.looks", 1))
					.put(item(2, "Party Looks", "party.looks", 0))
					// the banner that opens oil painting (ShopItemClickListener, type 5 by its ThumbUrl)
					.put(new JSONObject().put("ID", 9).put("Title", "Oil Painting").put("Code", "oil.painting").put("ShopType", "5")
							.put("EventName", "oil.painting").put("ImageUrl", "/aphone/resource/oil.painting.png")
							.put("ThumbUrl", "/aphone/resource/oil.painting.png").put("ActionCode", "0").put("Tag", new JSONArray().put("looks"))));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject item(int id, String title, String code, int free) throws JSONException {
		return new JSONObject().put("ID", id).put("Title", title).put("Code", code).put("ShopType", "3")
				.put("EventName", code).put("ImageUrl", "/aphone/resource/" + code + ".png")
				.put("IsFree", free).put("Price", free == 1 ? "0" : "0.99").put("Decription", title)
				.put("ActionCode", "0").put("Tag", new JSONArray().put("looks"))
				.put("CustomData", new JSONObject()
						.put("ProductInfo", new JSONObject().put("Store", code).put("Alipay", code))
						.put("PackageID", code).put("PackageUrl", "/aphone/resource/" + code + ".zip")
						.put("HotStyleIDList", new JSONArray().put(String.valueOf(100 + id)))
						.put("Effect", code + ".png").put("EffectLarge", code + "_l.png").put("UpdateDate", "2015-01-01")
						.put("Designer", "Studio").put("PreviewUrl", "/aphone/resource/" + code + ".png").put("PreviewTitle", title));
	}

	@Override
	public void serve(WebApiServer.Call call) throws IOException {
		if (call.path.startsWith("/aphone/resource/"))
			resource(call);
		else
			call.reply((call.path.startsWith("/aphone/shopnew") ? shop : config).toString());
	}

	/**
	 * A shop item's package (its PackageUrl) holds each of its hot styles as a style package does,
	 * N/N.txt and N/N.png, named after the item; its banner (BannerUrl, or ThumbUrl) is a banner that
	 * reads its title; any other file is a picture.
	 */
	void resource(WebApiServer.Call call) throws IOException {
		JSONArray items = shop.optJSONArray("ShopList");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (call.path.equals(item.optString("BannerUrl")) || call.path.equals(item.optString("ThumbUrl"))) {
				call.replyFile(banner(item.optString("Title")), "image/png");
				return;
			}
			JSONObject data = item.optJSONObject("CustomData");
			if (data == null || !call.path.equals(data.optString("PackageUrl")))
				continue;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			JSONArray styles = data.optJSONArray("HotStyleIDList");
			for (int j = 0; styles != null && j < styles.length(); j++) {
				String no = styles.optString(j);
				zip.putNextEntry(new ZipEntry(no + "/" + no + ".txt"));
				zip.write(StyleApi.settings(item.optString("Title")).getBytes(StandardCharsets.UTF_8));
				zip.putNextEntry(new ZipEntry(no + "/" + no + ".png"));
				zip.write(StyleApi.picture(no));
			}
			zip.close();
			call.replyFile(bytes.toByteArray(), "application/zip");
			return;
		}
		call.replyFile(StyleApi.picture(call.path.substring(call.path.lastIndexOf('/') + 1)), "image/png");
	}

	/** A banner of the shop's 720:338 shape, in a colour made from the title, with the title on it in white. */
	static byte[] banner(String title) throws IOException {
		BufferedImage image = new BufferedImage(360, 169, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((title.hashCode() & 0xff) / 255f, 0.6f, 0.6f)));
		g.fillRect(0, 0, 360, 169);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(new Font("DejaVu Sans", Font.BOLD, 36));
		g.setColor(Color.WHITE);
		FontMetrics metrics = g.getFontMetrics();
		g.drawString(title, (360 - metrics.stringWidth(title)) / 2, (169 - metrics.getHeight()) / 2 + metrics.getAscent());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
