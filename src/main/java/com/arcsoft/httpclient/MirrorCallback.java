/*
 * Parses a downloaded reply as JSON. When its RC is 0, it writes the raw reply to a file in the
 * sdcard download directory named with the current language code, then saves the reply's
 * ConfigVersion in preferences. Empty replies are skipped, and any failure is only printed.
 */
package com.arcsoft.httpclient;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;

import org.json.JSONObject;

/**
 * Caches the mirror's animation list per language, as InitGetDataService looks for it, with the
 * reply's ConfigVersion.
 */
final class MirrorCallback implements DownloadCallback {
	final Context context;

	MirrorCallback(Context context) {
		this.context = context;
	}

	@Override
	public final void onResult(String result) {
		// A null or empty reply leaves the cached file and the saved version untouched.
		if (TextUtils.isEmpty(result))
			return;
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getInt("RC") == 0) {
				String directoryPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/";
				// Each language gets its own file, but the version below is saved under one key
				// for all languages.
				String fileLocalPath = String.format("/.com.arcsoft.perfect365/download/mirrorAnimation_%1$s.txt", LanguageCodes.getLanguageCode());
				FileUtils.writeTextFileInDir(result, directoryPath, MakeupApp.sdcardPath + fileLocalPath);
				// Without ConfigVersion, the previously saved version stays.
				if (jsonObject.has("ConfigVersion"))
					AppPreferences.saveHelpTip(context, "config_mirror_animation", jsonObject.getString("ConfigVersion"));
			}
		} catch (Exception e) {
			// Parse and write errors are printed and swallowed, so the caller never learns of
			// them.
			e.printStackTrace();
		}
	}
}
