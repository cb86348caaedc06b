/*
 * Keeps on/off flags for badge dots in parts of the app. Each flag is cached in a boolean field
 * and stored in the private SharedPreferences file named by configInfoKey. Setters and dismiss
 * methods update the field and write it at once, while loadFlags copies every stored value back
 * into the fields, so it has to run before the getters reflect stored state. The daily badge is
 * worked out on each call from today's formatted date and AppPreferences. A static helper decides
 * whether any style under a given hot-style title still shows an unseen red point.
 */
package com.arcsoft.perfect365makeupData;

import android.content.Context;
import android.content.SharedPreferences;

import com.arcsoft.json.HotStyleInfo;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.glassedit.StyleListView;
import com.arcsoft.tool.AppPreferences;

import java.util.Date;

public final class BadgeStore
{
	/**
	 * Preference keys; meKey and settingKey are written only by clearAll and have no matching
	 * field.
	 */
	private final String designKey = "badge_design";
	private final String mirrorKey = "badge_mirror";
	private final String meKey = "badge_me";
	private final String shopKey = "badge_shop";
	private final String mirrorCaptureKey = "badge_mirror_capture";
	private final String desEditKey = "badge_des_edit";
	private final String desInfoKey = "badge_des_info";	
	private final String dailyTag1Key = "badge_daily_tag1";
	private final String dailyTag2Key = "badge_daily_tag2";
	private final String settingKey = "badge_setting";
	
	private final String pollingKey = "badge_polling";
	private final String aboutKey = "badge_about";
	
	private final String configInfoKey = "badge_configinfo";

	/**
	 * Fields start true, but loadFlags replaces each one with the stored value, or false when the
	 * key is absent.
	 */
	private boolean designBadge = true;
	private boolean mirrorBadge = true;
	private boolean shopBadge = true;
	private boolean mirrorCaptureBadge = true;
	private boolean desEditBadge = true;
	private boolean desInfoBadge = true;
	private boolean dailyTag1Badge = true;
	private boolean dailyTag2Badge = true;
	

	private boolean aboutBadge = true;
	private boolean pollingBadge = true;
	
	private Context context;
	
	public BadgeStore(Context context) {
		this.context = context;
	}
	
	/**
	 * Writes one key with commit(), which is synchronous, so the value is on disk when the call
	 * returns.
	 */
	private void putBadgeFlag(String key, boolean value) {
		SharedPreferences preferences = context.getSharedPreferences(configInfoKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * A style counts only when all of these hold: its HotStyleInfo title matches
	 * case-insensitively, its engine hot-style flag is set, it is downloaded or has an id of 21 or
	 * less, and its red point is still shown.
	 */
	public static boolean hasUnviewedStyle(Context context, String title) {
		StyleList m_Styles2 = MakeupApp.makeupEngine.getStyleList();
		int nTestingTagStyleStartIndex = 1;
		int ResCount2 = m_Styles2.size();
		// Starts at index 1 and stops before size - 1, so the first and last styles are never
		// checked; with five styles only indices 1, 2 and 3 are scanned.
		for (int i = nTestingTagStyleStartIndex; i < ResCount2 - 1; ++i) {
			StyleData sd = m_Styles2.getStyle(i);
			HotStyleInfo info = HotStyleManager.getInstance().findAnyStyle(String.valueOf(sd.getStyleId()));
			if (info == null || !title.equalsIgnoreCase(info.title)) {
				continue;
			}
			// The empty branches act as skips: a cleared flag, or a style above id 21 that is not
			// downloaded, moves on to the next index.
			if (sd != null && !sd.checkFlag(sd.getStyleName().mEnglisthname)) {
			} else if (sd.getStyleId() > 21
					&& !StyleListView.isStyleDownloaded(
							"" + MakeupApp.makeupEngine.getStyle(i).getStyleId(), sd.isAdStyle())) {
			} else if (AppPreferences.isHotstyleRedPointShown(context, sd.getStyleId())) {
				return true;
			}
		}
		return false;
	}
	
	public void loadFlags() {
		SharedPreferences preferences = context.getSharedPreferences(configInfoKey, Context.MODE_PRIVATE);
		designBadge = preferences.getBoolean(designKey, false);
		mirrorBadge = preferences.getBoolean(mirrorKey, false);
		shopBadge = preferences.getBoolean(shopKey, false);
		mirrorCaptureBadge = preferences.getBoolean(mirrorCaptureKey, false);
		desEditBadge = preferences.getBoolean(desEditKey, false);
		desInfoBadge = preferences.getBoolean(desInfoKey, false);
		dailyTag1Badge = preferences.getBoolean(dailyTag1Key, false);
		dailyTag2Badge = preferences.getBoolean(dailyTag2Key, false);
		
		// Only fields are filled here; the stored me and setting keys are not read.
		pollingBadge = preferences.getBoolean(pollingKey, false);
		aboutBadge = preferences.getBoolean(aboutKey, false);
	}
	
	public void setShopBadge(boolean isShowBadge) {
		this.shopBadge = isShowBadge;
		putBadgeFlag(shopKey, this.shopBadge); 
	}
	
	/**
	 * Combines the daily badge, the shop, polling and about flags, and the rate-me and
	 * first-launch preferences; the design and mirror flags play no part.
	 */
	public boolean shouldShowBadge(Context context) {
		return (shouldShowDailyBadge() || shopBadge || pollingBadge || aboutBadge
				|| !AppPreferences.isRateMeDone(context)
				|| AppPreferences.isMeFirstLaunch(context));
	}
	
	/**
	 * Resets the fields, then writes false for all twelve keys in one editor, including the two
	 * keys without fields, and commits once.
	 */
	public void clearAll() {
		designBadge = false;
		mirrorBadge = false;
		shopBadge = false;
		mirrorCaptureBadge = false;
		desEditBadge = false;
		desInfoBadge = false;
		dailyTag1Badge = false;
		dailyTag2Badge = false;
		
		aboutBadge = false;
		pollingBadge = false;
		
		SharedPreferences preferences = context.getSharedPreferences(configInfoKey,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(designKey, false);
		editor.putBoolean(mirrorKey, false);
		editor.putBoolean(meKey, false);
		editor.putBoolean(shopKey, false);
		editor.putBoolean(mirrorCaptureKey, false);
		editor.putBoolean(desInfoKey, false);
		editor.putBoolean(desEditKey, false);
		editor.putBoolean(dailyTag1Key, false);
		editor.putBoolean(dailyTag2Key, false);
		editor.putBoolean(settingKey, false);
		
		editor.putBoolean(pollingKey, false);
		editor.putBoolean(aboutKey, false);
		editor.commit();
	}
	
	public void setAboutBadge(boolean isShowBadge) {
		this.aboutBadge = isShowBadge;
		putBadgeFlag(aboutKey, this.aboutBadge);
	}
	
	public void setPollingBadge(boolean isShowBadge) {
		this.pollingBadge = isShowBadge;
		putBadgeFlag(pollingKey, this.pollingBadge);
	}
	
	public boolean getDesignBadge() {
		return this.designBadge;
	}

	public void dismissDesignBadge() {
		designBadge = false;
		putBadgeFlag(designKey, designBadge);
	}

	public boolean getMirrorBadge() {
		return this.mirrorBadge;
	}

	public void enableMirrorBadge() {
		this.mirrorBadge = true;
		putBadgeFlag(mirrorKey, this.mirrorBadge);
	}

	/**
	 * True when today's date, formatted with MakeupApp.dateFormat, is not the stored daily-look
	 * date and a base face has been set; markDailyShown stores today's string for this check to
	 * read.
	 */
	public boolean shouldShowDailyBadge() {
		return !AppPreferences.isDailyLookTemplateDate(context, MakeupApp.dateFormat.format(new Date())) && AppPreferences.isBaseFaceSet(context);
	}

	public void markDailyShown() {
		AppPreferences.setDailyLookTemplateDate(context, MakeupApp.dateFormat.format(new Date()));
	}

	public boolean getShopBadge() {
		return this.shopBadge;
	}

	public void dismissDesEditBadge() {
		desEditBadge = false;
		putBadgeFlag(desEditKey, desEditBadge);
	}
	
	public boolean getAboutBadge() {
		return this.aboutBadge;
	}
	
	public boolean isAboutBadge() {
		return this.aboutBadge;
	}
	
	public boolean getPollingBadge() {
		return this.pollingBadge;
	}
}
