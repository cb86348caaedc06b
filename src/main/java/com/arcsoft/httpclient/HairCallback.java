/*
 * Stores the hair style list: trims the reply to the span from the first '{' to the last '}', and
 * when that parses with RC 0 writes it to a per-language allHairs file, saves ConfigVersion as
 * config_hair if present, and stamps last_updated_hair. Any exception is swallowed without a
 * trace.
 */
package com.arcsoft.httpclient;

import android.content.Context;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.DateUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;

import org.json.JSONObject;

final class HairCallback implements DownloadCallback {
	final Context context;
	
	HairCallback(Context context) {
		this.context = context;
	}
	
    @Override
    public final void onResult(String result) {
		if (!BitmapUtils.isBlank(result)) {
			// For example "ok{...}\n" becomes "{...}"; when no such span exists the text is kept
			// as is and handed to the parser.
			int start = result.indexOf("{");
			int end = result.lastIndexOf("}");
			if (start >= 0 && end > start)
				result = result.substring(start, end + 1);
			
			if (!BitmapUtils.isBlank(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("RC")) {
						int rc = jsonObject.getInt("RC");
						if (rc == 0) {
                            String directoryPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/";
                            String fileLocalPath = String.format("/.com.arcsoft.perfect365/download/allHairs_%1$s.txt", LanguageCodes.getLanguageCode());
                            FileUtils.writeTextFileInDir(result, directoryPath, MakeupApp.sdcardPath + fileLocalPath);

                            if(jsonObject.has("ConfigVersion")) {
                                String sVersion = jsonObject.getString("ConfigVersion");
                                AppPreferences.saveHelpTip(context, "config_hair", sVersion);
                            }

                            // The timestamp is saved after the file write, so a failed write
                            // leaves last_updated_hair unchanged.
                            AppPreferences.saveLastUpdated(context, "last_updated_hair", DateUtils.currentDateTime());
						}
					}
				} catch (Exception e) {
					
				}
			}
		}
	}
}
