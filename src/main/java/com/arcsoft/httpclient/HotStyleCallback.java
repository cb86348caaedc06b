/*
 * Stores the hot style list and refreshes the in-memory styles: the reply is cut to its outermost
 * braces, written to a per-language allStyles file, then last_updated_style and config_hotstyle
 * (the value requestHotStyles received) are saved and HotStyleManager reloads. Replies without a
 * '{' before a '}' are blanked and change nothing.
 */
package com.arcsoft.httpclient;

import android.content.Context;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365makeupData.HotStyleManager;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.DateUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;

final class HotStyleCallback implements DownloadCallback {
	final Context context;
	final String hotStyleConfig;
	
	HotStyleCallback(Context context, String hotStyleConfig) {
		this.context = context;
		this.hotStyleConfig = hotStyleConfig;
	}
	
    @Override
    public final void onResult(String result) {
		// Unlike the other callbacks there is no RC check; any braced object in the body is written
		// as the style list.
		if (!BitmapUtils.isBlank(result)) {
			int start = result.indexOf("{");
			int end = result.lastIndexOf("}");
			// For example "x{a}y" becomes "{a}", while "}{" has end before start and is blanked.
			if (start >= 0 && end > start)
				result = result.substring(start, end + 1);
			else
				result = "";
			
			if (!BitmapUtils.isBlank(result)) {
                String directoryPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/";
                String fileLocalPath = String.format("/.com.arcsoft.perfect365/download/allStyles_%1$s.txt", LanguageCodes.getLanguageCode());
                FileUtils.writeTextFileInDir(result, directoryPath, MakeupApp.sdcardPath + fileLocalPath);

				AppPreferences.saveLastUpdated(context, "last_updated_style", DateUtils.currentDateTime());
				AppPreferences.saveHelpTip(context, "config_hotstyle", hotStyleConfig);
				// Reload comes last so HotStyleManager reads the file just written.
				HotStyleManager.getInstance().reloadStyles(context);
			}
		}
	}
}
