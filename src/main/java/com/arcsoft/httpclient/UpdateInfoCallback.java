/*
 * Stores update prompts: MakeupApp.checkFlagN runs first on every reply, even a blank one, then a
 * JSON object trimmed to its outermost braces with RC "0" has its StoreMessage, SuggestMessage and
 * MinMessage objects saved as strings under config_update_store, config_update_suggest and
 * config_update_min.
 */
package com.arcsoft.httpclient;

import android.content.Context;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;

import org.json.JSONObject;

final class UpdateInfoCallback implements DownloadCallback {
	final Context context;
	
	UpdateInfoCallback(Context context) {
		this.context = context;
	}
	
    @Override
    public final void onResult(String result) {
    	MakeupApp.checkFlagN();
    	
		if (!BitmapUtils.isBlank(result)) {
			int start = result.indexOf("{");
			int end = result.lastIndexOf("}");
			if (start >= 0 && end > start)
				result = result.substring(start, end + 1);
			
			if (!BitmapUtils.isBlank(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("RC")) {
						// RC is read as a string, so both a numeric 0 and the text "0" pass the
						// check.
						String rc = jsonObject.getString("RC");
						if (rc.equalsIgnoreCase("0")) {
							// getJSONObject throws when any of the three keys is missing, so
							// nothing is saved and the exception is printed.
							JSONObject objStore = jsonObject.getJSONObject("StoreMessage");
							JSONObject objSuggest = jsonObject.getJSONObject("SuggestMessage");
							JSONObject objMin = jsonObject.getJSONObject("MinMessage");
							
							if(objStore != null && objSuggest != null && objMin != null) {
								AppPreferences.saveHelpTip(context, "config_update_store", objStore.toString());
								AppPreferences.saveHelpTip(context, "config_update_suggest", objSuggest.toString());
								AppPreferences.saveHelpTip(context, "config_update_min", objMin.toString());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
