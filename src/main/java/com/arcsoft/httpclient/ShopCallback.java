/*
 * Delivers the shop item list to an HttpCallback, caching it first: after trimming the reply to
 * its outermost braces, a JSON object with RC 0 is written to a per-language shopItems file,
 * ConfigVersion is saved as config_shop when present, last_updated_shop is stamped, and the
 * trimmed text is passed to onResponse. Blank replies, a missing or non-zero RC and malformed JSON
 * each call onResponse(null), and callback may be null, in which case nothing is reported.
 */
package com.arcsoft.httpclient;

import android.content.Context;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.DateUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;

import org.json.JSONException;
import org.json.JSONObject;

final class ShopCallback implements DownloadCallback {
	final HttpCallback callback;
	final Context context;
	
	ShopCallback(HttpCallback callback, Context context) {
		this.callback = callback;
		this.context = context;
	}
	
    @Override
    public final void onResult(String result) {
		if (BitmapUtils.isBlank(result)) {
			if (callback != null)
				callback.onResponse(null);
		} else {
			int start = result.indexOf("{");
			int end = result.lastIndexOf("}");
			// For example "ok{...}\n" becomes "{...}"; without such a span the text is parsed as
			// is.
			if (start >= 0 && end > start)
				result = result.substring(start, end + 1);
			
			if (!BitmapUtils.isBlank(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("RC")) {
						int rc = jsonObject.getInt("RC");
						// When RC is missing or non-zero, the callback receives null.
						if (rc == 0) {
                            String directoryPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/";
                            String fileLocalPath = String.format("/.com.arcsoft.perfect365/download/shopItems_%1$s.txt", LanguageCodes.getLanguageCode());
                            FileUtils.writeTextFileInDir(result, directoryPath, MakeupApp.sdcardPath + fileLocalPath);

                            if(jsonObject.has("ConfigVersion"))
							{
								String sVersion = jsonObject.getString("ConfigVersion");
								AppPreferences.saveHelpTip(context, "config_shop", sVersion);
							}
                            
                            AppPreferences.saveLastUpdated(context, "last_updated_shop", DateUtils.currentDateTime());
                            
							// The callback receives the trimmed text, the same text written to the
							// file.
							if (callback != null)
								callback.onResponse(result);
							
						} else if (callback != null) {
							callback.onResponse(null);
						}
					} else if (callback != null) {
						callback.onResponse(null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (callback != null)
						callback.onResponse(null);
				}
			} else {
				if (callback != null)
					callback.onResponse(null);
			}
		}
	}
}
