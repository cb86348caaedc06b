/*
 * Handles the emotion list reply: when the body parses as JSON with RC 0, writes it unchanged to a
 * per-language emotionItems file in the download folder and only then records the emotionConfig
 * value passed in by requestEmotions under config_emotion. Null bodies, other RC values and any
 * exception leave file and preference untouched; exceptions are only printed.
 */
package com.arcsoft.httpclient;

import android.content.Context;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;

import org.json.JSONObject;

final class EmotionCallback implements DownloadCallback {
	final Context context;
	final String emotionConfig;
	
	EmotionCallback(Context context, String emotionConfig) {
		this.context = context;
		this.emotionConfig = emotionConfig;
	}
	
    @Override
    public final void onResult(String result) {
		try {
			if (result != null) {
				JSONObject jsonObject;
				jsonObject = new JSONObject(result);
				// getInt throws when RC is absent or not numeric, which lands in the catch below.
				int rc = jsonObject.getInt("RC");
				if (rc == 0) {
                    String directoryPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/";
                    String fileLocalPath = String.format("/.com.arcsoft.perfect365/download/emotionItems_%1$s.txt", LanguageCodes.getLanguageCode());
                    FileUtils.writeTextFileInDir(result, directoryPath, MakeupApp.sdcardPath + fileLocalPath);
					
					AppPreferences.saveHelpTip(context, "config_emotion", emotionConfig);
				}
			}
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
	}
}
