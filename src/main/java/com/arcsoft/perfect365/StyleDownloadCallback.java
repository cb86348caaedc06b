/*
 * Handles the server reply for the style list of DownloadStylesActivity. The reply is trimmed to
 * its outermost braces and accepted only when its "RC" equals "0", ignoring case, and it carries a
 * "ConfigVersion". On success the trimmed text is written to the per-language cache file, the
 * last-updated time and the version are saved, HotStyleManager reloads and code 2 goes to the
 * activity's handler. A blank reply, another RC or a JSON error sends code 3.
 */
package com.arcsoft.perfect365;

import android.content.Context;

import com.arcsoft.httpclient.DownloadCallback;
import com.arcsoft.perfect365makeupData.HotStyleManager;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.DateUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;

import org.json.JSONException;
import org.json.JSONObject;

final class StyleDownloadCallback implements DownloadCallback {

	final DownloadStylesActivity activity;

	final Context context;

	StyleDownloadCallback(DownloadStylesActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void onResult(String s) {
		if (BitmapUtils.isBlank(s)) {
			this.activity.handler.sendEmptyMessage(3);
		} else {
			// keep only the json part of the response
			int i = s.indexOf("{");
			// Example: a reply of x{"RC":"0"} gives i = 1 and j = 10, so substring(1, 11) keeps
			// the object; without a brace pair the text is left as is and the JSON parse decides.
			int j = s.lastIndexOf("}");
			if (i >= 0 && j > i)
				s = s.substring(i, j + 1);
			if (!BitmapUtils.isBlank(s)) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					// ConfigVersion is read before anything is written, so a missing field throws,
					// sends code 3 and leaves the cache untouched.
					if (jsonObject.has("RC")
							&& jsonObject.getString("RC").equalsIgnoreCase("0")) {
						// parse the config version returned
						String rs = jsonObject.getString("ConfigVersion");

						// check if directory exist
						FileUtils
								.writeTextFileInDir(
										s,
										MakeupApp.sdcardPath
												+ "/.com.arcsoft.perfect365/download/",
										MakeupApp.sdcardPath
												+ String.format(
														"/.com.arcsoft.perfect365/download/allStyles_%1$s.txt",
														LanguageCodes
																.getLanguageCode()));

						// save last downloaded time
						AppPreferences.saveLastUpdated(this.context,
								"last_updated_style",
								DateUtils.currentDateTime());
						AppPreferences.saveHelpTip(this.context,
								"config_hotstyle", rs);
						// Runs after the cache write and the preference updates, just before the
						// success code is sent.
						HotStyleManager.getInstance().reloadStyles(context);
						this.activity.handler.sendEmptyMessage(2);
					} else {
						this.activity.handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					this.activity.handler.sendEmptyMessage(3);
				}
			} else {
				this.activity.handler.sendEmptyMessage(3);
			}
		}
	}
}
