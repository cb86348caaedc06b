/*
 * Picks up a new splash screen: from an RC 0 reply it reads the Splash object, skips it once its
 * end day is over, and when its ID is higher than the saved one or the language differs, makes
 * sure the image is on disk before saving all splash fields to preferences. Image files go in a
 * splash folder under the download directory, named from the last URL segment. A failure before
 * the saves leaves the saved splash unchanged.
 */
package com.arcsoft.httpclient;

import android.content.Context;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.UserManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

final class SplashCallback implements DownloadCallback {
	final Context context;
	final String language;
	final String baseUrl;
	
	SplashCallback(Context context, String language, String baseUrl) {
		this.context = context;
		this.language = language;
		this.baseUrl = baseUrl;
	}
	
    @Override
    public final void onResult(String result) {
		if (!BitmapUtils.isBlank(result) && !UserManager.errorKey.equalsIgnoreCase(result)) {
			try {
				JSONObject resultJson = new JSONObject(result);
				
				try {
					int rc = resultJson.getInt("RC");
					if (rc != 0)
						return;
					
					JSONObject splashJson = resultJson.getJSONObject("Splash");
					
					int id = splashJson.getInt("ID");
					String startDate = splashJson.getString("DateStart");
					String endDate = splashJson.getString("DateEnd");
					String image = splashJson.getString("ImageUrl");
					String link = splashJson.getString("Link");
					
					// The file name is the part after the last '/', with '?' turned into '_', so
					// "/img/a.jpg?v=2" becomes "a.jpg_v=2".
					String splashImage = image.substring(image.lastIndexOf("/") + 1).replace("?", "_");
					String splashPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/splash/";
					
					File splashFolder = new File(splashPath);
					if (!splashFolder.exists())
						splashFolder.mkdirs();
					
					String localImage = splashPath + splashImage;
					
					// DateEnd must be day/month/year; a parse failure skips the splash.
					SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					Date end = null;
					try {
						end = df.parse(endDate);
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(end);
						// One day is added so the splash still counts during its whole end day.
						// The year carries over when the end day is December 31.
						calendar.add(Calendar.DAY_OF_YEAR, 1);
						Calendar now = Calendar.getInstance();
						
						// The end date parses to midnight, so with one day added the splash stays
						// valid until the midnight that ends its last day.
						if (now.after(calendar))
							return;
						
						String savedId = AppPreferences.getSplashInfo(context, "splash_id");
						String savedLanguage = AppPreferences.getSplashInfo(context, "splash_language");
						
						// An empty saved id means nothing is stored yet; otherwise ids compare as
						// numbers, so saved 3 and new 5 updates, while saved 5 and new 5 in the
						// same language is skipped.
						if (savedId.equalsIgnoreCase("") || Integer.valueOf(savedId) < id || !savedLanguage.equalsIgnoreCase(language)) {
							// An image already on disk is reused; otherwise it is fetched from
							// baseUrl plus the ImageUrl path, and preferences are written only
							// when one of the two succeeds.
							if (FileUtils.fileExists(localImage) || FileUtils.downloadFile(baseUrl + image, localImage)) {
								AppPreferences.saveSplashInfo(context, "splash_language", language);
								AppPreferences.saveSplashInfo(context, "splash_date_start", startDate);
								AppPreferences.saveSplashInfo(context, "splash_date_end", endDate);
								AppPreferences.saveSplashInfo(context, "splash_image", image);
								AppPreferences.saveSplashInfo(context, "splash_id", "" + id);
								AppPreferences.saveSplashInfo(context, "splash_link", link);
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				} catch (Exception ex) {

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
