package com.arcsoft.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.flurry.android.FlurryAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * The signed-in user of the app's web API, kept in the "userinfo" preferences, and the addresses
 * of that API. All values are stored as strings, so getUserInt reads what saveString wrote.
 */
public final class UserManager {
	// The servers. ServerConfig.useMainServer picks testServerUrl; the account calls always go to
	// mainServerUrl. A test or the start command sets these to the replacement on 127.0.0.1.
	public static String mainServerUrl = "http://api.makeup.example";
	public static String testServerUrl = "http://test.makeup.example";
	public static String stagingServerUrl = "http://staging.makeup.example";
	public static String contestServerUrl = "http://contest.makeup.example";

	// Paths under a server. The ones that end in "?" take signed params next.
	public static String accountPath = "/api/aphone/user.json?";
	public static String pluginPath = "/aphone/plugin/?";
	public static String shopNewPath = "/aphone/shopnew/?";
	public static String eventPath = "/aphone/event/?";
	public static String splashPath = "/aphone/splash/?";
	public static String hotStyleCategoryPath = "/aphone/hotstylecategory/?";
	public static String coreKeyPath = "/aphone/corekey/?";
	public static String couponPath = "/aphone/coupon/";
	public static String stylesPath = "/aphone/hotstyle/";
	public static String hairPath = "/aphone/hair/";
	public static String makeupHairPath = "/aphone/makeuphair/";
	public static String resourcePath = "/aphone/resource/";
	public static String styleContentPath = "/aphone/stylecontent/";

	// What a failed request returns in place of a reply.
	public static final String errorKey = "error";
	public static final String ERROR_KEY = errorKey;

	// Result and request codes shared by the screens.
	public static final int apiCode1012 = 1012;
	public static final int apiCode1014 = 1014;
	public static final int apiCode1017 = 1017;
	public static final int apiCode1030 = 1030;
	public static final int LOGIN_RESULT_CODE = apiCode1012;
	public static final int bundleRequestCode = apiCode1030;
	public static final int previewRequestCode = apiCode1017;

	private static final String PREFS = "userinfo";
	private static final Map<String, String> eventParams = new HashMap<String, String>();

	/**
	 * Returns the address of the account API, ready for its signed params, when account is true;
	 * else the main server's address, to which a path is added.
	 */
	public static String getServerUrl(boolean account) {
		return account ? mainServerUrl + accountPath : mainServerUrl;
	}

	/**
	 * Adds the time and a signature over the params: "params&t=...&sign=..." (or "t=...&sign=..."
	 * for none). The server checks the signature over all that comes before "&sign=".
	 */
	public static String buildSignedParams(String params) {
		String signed = (params == null || params.length() == 0 ? "" : params + "&")
				+ "t=" + System.currentTimeMillis();
		return signed + "&sign=" + md5(signed);
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String urlEncode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/** A password may not hold a space. */
	public static boolean isValidPassword(String password) {
		return password != null && password.indexOf(' ') < 0;
	}

	/** Hours from GMT, e.g. "8.0" or "-5.5". */
	public static String getTimeZoneOffset() {
		return String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f);
	}

	public static String getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** The processor named in /proc/cpuinfo, in lower case (e.g. "armv7 processor rev 10 (v7l)"), or "". */
	public static String readCpuInfo() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("Processor") || line.startsWith("model name")) {
					return line.substring(line.indexOf(':') + 1).trim().toLowerCase();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
			}
		}
		return "";
	}

	/** Starts a fresh set of event params for logEvent. */
	public static void init() {
		synchronized (eventParams) {
			eventParams.clear();
		}
	}

	/** Sends an analytics event with one param: category = value. */
	public static void logEvent(String eventName, String category, String value) {
		Map<String, String> params;
		synchronized (eventParams) {
			eventParams.put(category, value);
			params = new HashMap<String, String>(eventParams);
			eventParams.remove(category);
		}
		FlurryAgent.logEvent(eventName, params);
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean hasUserId(Context context) {
		return prefs(context).contains("id");
	}

	/** A user with an id and a token; logout drops the token and keeps the id. */
	public static boolean isLoggedIn(Context context) {
		return hasUserId(context) && prefs(context).getString("token", "").length() > 0;
	}

	public static String getUserString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static int getUserInt(Context context, String key) {
		try {
			return Integer.parseInt(prefs(context).getString(key, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean getUserBoolean(Context context, String key) {
		return Boolean.parseBoolean(prefs(context).getString(key, "false"));
	}

	public static void saveString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		saveString(context, key, String.valueOf(value));
	}

	/**
	 * Reads the user from an account reply such as
	 * {"rc":0,"userid":7,"token":"..","loginid":"a@b.c","username":"..","sex":1,"birthday":"..",
	 * "safeemail":"..","subscribe":true}. A reply that isn't JSON gives an empty user.
	 */
	public static UserInfo parseUser(String reply) {
		UserInfo user = new UserInfo();
		try {
			JSONObject json = new JSONObject(reply);
			user.id = json.optInt("userid");
			user.token = json.optString("token");
			user.loginId = json.optString("loginid");
			user.userName = json.optString("username");
			user.sex = json.optInt("sex");
			user.birthday = json.optString("birthday");
			user.safeEmail = json.optString("safeemail");
			user.isSubscribe = json.optBoolean("subscribe");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	/** Keeps the user; fields the reply left empty keep their stored values. */
	public static void saveUser(Context context, UserInfo user) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (user.id != 0)
			editor.putString("id", String.valueOf(user.id));
		if (user.token.length() > 0)
			editor.putString("token", user.token);
		if (user.loginId.length() > 0)
			editor.putString("loginId", user.loginId);
		if (user.userName.length() > 0)
			editor.putString("userName", user.userName);
		if (user.birthday.length() > 0)
			editor.putString("birthday", user.birthday);
		if (user.safeEmail.length() > 0)
			editor.putString("safeEmail", user.safeEmail);
		editor.putString("sex", String.valueOf(user.sex));
		editor.putString("isSubscribe", String.valueOf(user.isSubscribe));
		editor.commit();
	}

	public static void logout(Context context) {
		prefs(context).edit().remove("token").commit();
	}
}
