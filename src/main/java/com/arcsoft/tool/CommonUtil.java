package com.arcsoft.tool;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class CommonUtil {
	/** What a request returns when the server gives no answer. */
	public static final String RESPONSE_TIMEOUT = UserManager.errorKey;

	/** URL-decodes a text the server sends encoded; the text itself when it can't be decoded. */
	public static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	public static int getSavedInt(Context context, String key) {
		return UserManager.getUserInt(context, key);
	}

	public static void logEvent(String eventName, String category, String value) {
		UserManager.logEvent(eventName, category, value);
	}
}
