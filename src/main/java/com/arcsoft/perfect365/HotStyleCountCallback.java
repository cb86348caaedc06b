/*
 * Handles the server's reply to the max style report sent when a hot style is downloaded: if the
 * JSON reply has an "RC" of 0, the style id given at construction becomes the stored max style id.
 */
package com.arcsoft.perfect365;

import com.arcsoft.httpclient.DownloadCallback;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class HotStyleCountCallback implements DownloadCallback {

	final HotStyleFragment fragment;
	final int pageIndex;

	HotStyleCountCallback(HotStyleFragment f, int i) {
		this.fragment = f;
		this.pageIndex = i;
	}

	@Override
	public final void onResult(String s) {
		// rc stays null for a null reply, which skips the update below.
		String rc = null;
		try {
			if (s != null) {
				JSONObject jObj = new JSONObject(s);
				rc = (String) jObj.get("RC");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// check the result code
		if (!BitmapUtils.isBlank(rc)
				&& Integer.valueOf(rc).intValue() == 0) {
			// update local max styleid
			AppPreferences.setMaxStyleId(fragment.activity,
					this.pageIndex);
		}
	}
}
