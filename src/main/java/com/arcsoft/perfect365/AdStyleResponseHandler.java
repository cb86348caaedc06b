/*
 * Handles the server's reply for InitGetDataService. A blank reply is ignored. Any parse or write
 * error is printed and swallowed, so nothing is cached and no download starts.
 */
package com.arcsoft.perfect365;

import android.content.Context;

import com.arcsoft.httpclient.DownloadCallback;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;

import org.json.JSONObject;

/**
 * Caches the ad style list as adStyles.txt with its ConfigVersion, then starts the downloads of
 * the styles it names.
 */
final class AdStyleResponseHandler implements DownloadCallback {
	final InitGetDataService service;
	final Context context;

	AdStyleResponseHandler(InitGetDataService service, Context context) {
		this.service = service;
		this.context = context;
	}

	@Override
	public final void onResult(String result) {
		if (BitmapUtils.isBlank(result))
			return;
		try {
			// Keeps the text from the first '{' to the last '}', dropping anything around the
			// object. A reply without braces throws here and lands in the catch.
			JSONObject jsonObject = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1));
			if (jsonObject.getInt("RC") == 0) {
				String directoryPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/";
				// The whole raw reply is written to the file, not just the part that was parsed.
				FileUtils.writeTextFileInDir(result, directoryPath, directoryPath + "adStyles.txt");
				if (jsonObject.has("ConfigVersion"))
					AppPreferences.saveHelpTip(context, "config_ad_style", jsonObject.getString("ConfigVersion"));
				service.startAdStyleDownloads();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
