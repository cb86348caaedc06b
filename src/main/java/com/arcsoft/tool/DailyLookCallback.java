/*
 * Handles the server reply for the daily style list. A blank reply or the UserManager error key is
 * ignored; otherwise the JSON must hold RC, ConfigVersion and Style, with RC equal to "0". The
 * version is stored first, then the styles are parsed, merged into the local store, and any
 * missing texts are queued for download. Malformed JSON is only logged.
 */
package com.arcsoft.tool;

import android.content.Context;

import com.arcsoft.httpclient.DownloadCallback;
import com.arcsoft.json.HotStyleInfo;
import com.arcsoft.json.HotStyleParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class DailyLookCallback implements DownloadCallback {
    final Context context;

    DailyLookCallback(Context context1) {
	context = context1;
    }

    @Override
    public final void onResult(String result) {
	if (BitmapUtils.isBlank(result)
		|| UserManager.errorKey.equalsIgnoreCase(result)) {
	    return;
	}
	try {
	    JSONObject object = new JSONObject(result);
	    if (!object.has("RC") || !object.has("ConfigVersion") || !object.has("Style")
		    || !"0".equalsIgnoreCase(object.getString("RC"))) {
		return;
	    }
	    String version = object.getString("ConfigVersion");
	    AppPreferences.setDailyRatingVersion(context, version);
	    HotStyleParser parser = new HotStyleParser();
	    parser.parse(result);
	    ArrayList<HotStyleInfo> list = parser.getStyles();
	    DailyLook.saveHotStyles(list);
	    DailyLook.downloadMissing(context, list,
		    DailyLook.getServerUrl());
	    return;
	} catch (JSONException e) {
	    e.printStackTrace();
	}
    }
}
