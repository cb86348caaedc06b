/*
 * Handles the ad style configuration response. It trims the text to the span from the first '{' to
 * the last '}' and parses it as JSON. Only when RC is 0 does it save that JSON to adStyles.txt,
 * ask the service to start ad style downloads, reload ad styles and store ConfigVersion in
 * preferences. Any parse or write failure is swallowed, so nothing after the failing step runs.
 */
package com.arcsoft.perfect365;

import android.content.Context;

import com.arcsoft.httpclient.DownloadCallback;
import com.arcsoft.perfect365makeupData.HotStyleManager;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;

import org.json.JSONObject;

final class AdConfigResponseHandler implements DownloadCallback {
	
	final InitGetDataService service;
	final Context context;

	AdConfigResponseHandler(InitGetDataService service, Context context) {
		this.service = service;
		this.context = context;
	}
	
	@Override
	public final void onResult(String result) {
		boolean isBlank = BitmapUtils.isBlank(result);
		if (!isBlank) {
			int index1 = result.indexOf("{");
			int index2 = result.lastIndexOf("}");
			// Example: 'cb({"RC":0})' keeps '{"RC":0}'; text without a brace pair is passed on
			// unchanged.
			if (index1 >= 0 && index2 > index1) {
				result = result.substring(index1, index2+1);
			}
			isBlank = BitmapUtils.isBlank(result);
			if (!isBlank) {
				try {
					JSONObject data = new JSONObject(result);
					if (data.has("RC") && data.getInt("RC") == 0) {
						String ls = result;
						FileUtils.writeTextFileInDir(
								ls, MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/", MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/adStyles.txt");
						service.startAdStyleDownloads();
						HotStyleManager.getInstance().loadAdStyles();
						if (data.has("ConfigVersion")) {
							String version = data.getString("ConfigVersion");
							AppPreferences.saveHelpTip(context , "config_ad_style" , version);
						}
					}
				}catch (Exception e) {
				}
			}
		}
	}
}
