/*
 * Records a successful daily sign-in: when the reply's RC parses to 0, saves the timestamp given
 * by requestSignIn as the sign-in date along with the current time zone offset, which is what
 * requestSignIn compares on its next call.
 */
package com.arcsoft.httpclient;

import android.content.Context;

import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

final class SignInCallback implements DownloadCallback {
	final Context context;
	final String version;
	
	SignInCallback(Context context, String version) {
		this.context = context;
		this.version = version;
	}
	
    @Override
    public final void onResult(String result) {
		if (!BitmapUtils.isBlank(result)) {
			String rc = null;
			try {
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					// RC is read as a String; a JSON parse failure returns without saving
					// anything.
					rc = (String) jsonObject.get("RC");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
				return;
			}
			
			if (!BitmapUtils.isBlank(rc) && Integer.valueOf(rc) == 0) {
		    	AppPreferences.setSignInDate(context, version);
		    	AppPreferences.setGmtZone(context, UserManager.getTimeZoneOffset());
			}
		}
	}
}
