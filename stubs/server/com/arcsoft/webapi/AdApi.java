// Part of the web API replacement (see WebApiServer): a plain stand-in for the ad, reward,
// notification and analytics servers that the ad parts call (the norvinex ad unit and app booster,
// the welrenex app wall and interstitials, the lorlato rewards), which are not rebuilt. It answers
// with one plain ad, notification or reward, or with none while ads is false, and takes the
// events and registrations that are sent to it.
package com.arcsoft.webapi;

import com.norvinex.appbooster.jar.tools.af_Network;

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

public final class AdApi implements WebApiServer.Endpoint {
	/** Whether the servers have an ad, a notification and a reward to give. */
	public static volatile boolean ads = true;
	public static final long APP_ID = 1001;
	public static final String AD_TITLE = "Sample Puzzle";
	public static final String NOTIFICATION_TITLE = "New looks this week";
	public static final String REWARD_TITLE = "You earned a reward!";
	static final String[] PATHS = { "/ws/", "/callback.php", "/token", "/sdk/android/", "/img/", "/rewards/", "/welrenex/" };

	/** Starts the web API replacement with these endpoints and points the ad SDKs at it. */
	public static WebApiServer start() {
		WebApiServer server = WebApiServer.start();
		for (String path : PATHS)
			WebApiServer.register(path, new AdApi());
		af_Network.serverUrl = server.url();
		return server;
	}

	@Override
	public void serve(WebApiServer.Call call) throws IOException {
		String path = call.path;
		try {
			if (path.endsWith(".png") || path.startsWith("/img/"))
				call.reply(200, picture(path.hashCode()), "image/png");
			else if (path.equals("/ws/adunit/android/AndroidAdsJSon.php"))
				call.reply(adUnit().toString());
			else if (path.equals("/ws/sdk/generic/v1/notifications.php"))
				call.reply(notifications().toString());
			else if (path.endsWith("/setevents.php") || path.endsWith("/processevents.php"))
				call.reply("ACK");
			else if (path.equals("/callback.php"))
				call.reply("OK");
			else if (path.endsWith("/dictionary.php")) {
				String lang = call.param("lang").replaceAll("[-_].*", "");
				call.reply(new JSONObject().put(lang.length() == 0 ? "en" : lang, new JSONObject().put("DOWNLOAD", "Download")
						.put("NOTIFICATION", "Notification").put("NOTIFICATIONS", "Notifications")).toString());
			} else if (path.equals("/token"))
				call.reply(new JSONObject().put("access_token", "token-" + call.param("client_id")).put("expires_in", 300).toString());
			else if (path.startsWith("/ws/"))
				call.reply(new JSONObject().put("error", 0).toString());
			else if (path.startsWith("/rewards/"))
				rewards(call);
			else
				welrenex(call);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** The ad unit: one app that may show in every format, capped at two views a day. */
	static JSONObject adUnit() throws JSONException {
		JSONArray list = new JSONArray();
		if (ads) {
			JSONObject app = new JSONObject().put("id", APP_ID).put("title", AD_TITLE).put("shortTitle", AD_TITLE)
					.put("tagline", "Connect the dots").put("category", "Games").put("pkgName", "com.example.sampleapp")
					.put("price", "0").put("currency", "USD").put("iconURL", "http://images.adsdk.example/img/icon.png")
					.put("screenShotURLs", new JSONArray().put("http://images.adsdk.example/img/screen.png"));
			list.put(new JSONObject().put("uid", 7).put("app", app).put("supportedformats",
					new JSONArray().put("modal").put("modal_um").put("ssm_c").put("ssm_gm").put("ssm_ge")));
		}
		JSONObject capping = new JSONObject().put("adformats", new JSONObject().put("modal", new JSONObject().put("daily", 8)))
				.put("apps", new JSONObject().put(String.valueOf(APP_ID), new JSONObject().put("daily", 2)))
				.put("campaigns", new JSONObject());
		return new JSONObject().put("ttl", 1800).put("capping", capping).put("client", new JSONObject()).put("ads", list);
	}

	static JSONObject notifications() throws JSONException {
		long now = System.currentTimeMillis() / 1000;
		JSONArray list = new JSONArray();
		if (ads)
			list.put(new JSONObject().put("id", 1).put("type", 1).put("priority", 1).put("title", NOTIFICATION_TITLE)
					.put("content", "Try the new styles in the shop").put("release_date", now - 60)
					.put("url", "http://sdk.adsdk.example/ws/notification.php?id=[NID]&did=[DID]"));
		return new JSONObject().put("setAutoRefreshTime", 120).put("lastpoll", now).put("notifications", list);
	}

	static void rewards(WebApiServer.Call call) throws IOException, JSONException {
		if (call.path.equals("/rewards/moment")) {
			JSONObject answer = new JSONObject();
			if (ads)
				answer.put("reward", new JSONObject().put("id", "r-" + call.param("id")).put("title", REWARD_TITLE)
						.put("view", "http://api.lorlato.example/rewards/view?id=r-" + call.param("id")));
			call.reply(answer.toString());
		} else if (call.path.equals("/rewards/view")) {
			page(call, "<h1>" + REWARD_TITLE + "</h1><a href=\"kiip://did_dismiss\">Close</a>"
					+ "<script>location.href='kiip://ready';</script>");
		} else {
			call.reply("{}");
		}
	}

	static void welrenex(WebApiServer.Call call) throws IOException, JSONException {
		String name = call.path.substring("/welrenex/".length());
		if (name.equals("appwall") || name.equals("interstitial") || name.equals("terms")) {
			if ("prefetch".equals(call.param("section")))
				call.reply(ads ? new JSONObject().put("url", "http://api.welrenex.example/welrenex/appwall?section=prefetched")
						.put("expires", "Tue, 3 Jun 2098 11:05:30 GMT").toString() : "{}");
			else
				page(call, (ads ? "<h1>" + AD_TITLE + "</h1><a href=\"market://details?id=com.example.sampleapp\">Get it</a>" : "")
						+ "<a href=\"javascript:Android.onDecline()\">No thanks</a>");
		} else if (name.equals("frequency")) {
			call.reply(new JSONObject().put("frequency", 1).toString());
		} else if (name.equals("metadata")) {
			call.reply(new JSONObject().put("category", "PHOTOGRAPHY").toString());
		} else if (name.equals("eligibility")) {
			call.reply(new JSONObject().put("eligibilityStatus", 1).put("deviceId", 42).toString());
		} else {
			call.reply(200, new byte[0], "text/plain");
		}
	}

	static void page(WebApiServer.Call call, String body) throws IOException {
		call.reply(200, ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}

	/** A small picture of one colour, made from the seed. */
	static byte[] picture(int seed) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((seed & 0xff) / 255f, 0.6f, 0.9f)));
		g.fillRect(0, 0, 48, 48);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
