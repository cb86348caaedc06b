/*
 * Reads the "RC" field of a hair download reply and, when it parses to 0, stores index as the
 * maximum hair style id in preferences. A missing field or invalid JSON returns without storing
 * anything.
 */
package com.arcsoft.perfect365;

import com.arcsoft.httpclient.DownloadCallback;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class DownloadHairsResponseListener implements DownloadCallback {
	final DownloadHairsActivity activity;
	final int index;

	DownloadHairsResponseListener(DownloadHairsActivity activity, int index) {
		super();
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onResult(String arg0) {
		String rc = null;
		if (arg0 != null) {
			try{
				JSONObject obj = new JSONObject(arg0);
				rc = (String) obj.get("RC");
			}catch (JSONException e){
				e.printStackTrace();
				return;
			}
		}
		// For example, RC "0" stores index, while RC "3" leaves the stored id unchanged.
		if (!BitmapUtils.isBlank(rc) && (Integer.valueOf(rc) == 0)) {
			AppPreferences.setMaxHairStyleId(activity, index);
		}
	}
}
