/*
 * Handles the startup data response. After MakeupApp.checkState, it trims the text to the span
 * between the first '{' and the last '}' and parses it as JSON. When RC equals "0", ignoring case,
 * it passes the object to each of the service's config checks in a fixed order, ending with
 * loadSplashInfo. Failures are printed and otherwise ignored.
 */
package com.arcsoft.perfect365;

import com.arcsoft.httpclient.DownloadCallback;
import com.arcsoft.tool.BitmapUtils;

import org.json.JSONObject;

final class InitResponseHandler implements DownloadCallback {
	
	final InitGetDataService service;
	
	InitResponseHandler(InitGetDataService service) {
		this.service = service;
	}
	
	@Override
	public final void onResult(String result) {
		MakeupApp.checkState();
		boolean isBlank = BitmapUtils.isBlank(result);
		if (!isBlank) {
			int index1 = result.indexOf("{");
			int index2 = result.lastIndexOf("}");
			if (index1 >= 0 && index2 > index1) {
				result = result.substring(index1, index2+1);
			}
			isBlank = BitmapUtils.isBlank(result);
			if (!isBlank) {
				try {
					JSONObject data = new JSONObject(result);
					if (data.has("RC") && data.getString("RC").equalsIgnoreCase("0")) {
						// All checks share one try, so an exception in one skips every check after
						// it.
						service.checkEmoticonConfig(data);
						service.checkHotStyleConfig(data);
						service.checkMirrorAnimationConfig(data);
						service.checkMirrorFrameConfig(data);
						service.checkMirrorStyleConfig(data);
						service.checkShopConfig(data);
						service.checkHairStyleConfig(data);
						service.checkVersionInfo(data);
						service.checkAdStyleConfig(data);
						service.checkDailyLookConfig(data);
						service.checkSampleConfig(data);
						service.loadSplashInfo(data);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
