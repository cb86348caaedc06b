/*
 * Shares one Gson, built when the class loads, with every caller.
 */
package com.arcsoft.tool;

import com.google.gson.Gson;

public final class GsonHolder {
	private static final Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}
}
