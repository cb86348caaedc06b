/*
 * Keeps cloud account settings in memory and writes each change through to the private
 * SharedPreferences file "cloud_setting". load must run before any setter or clear, because they
 * use the preferences field it assigns; before that they throw NullPointerException. clear removes
 * the account keys and share data but keeps auto_sync and default_cloud_id.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.Context;
import android.content.SharedPreferences;

public final class CloudSettings {
	private String accountName;
	private String accountToken;
	private String accountId;
	private boolean autoSync;
	private String defaultCloudId;	
	private int shareTimes;
	/**
	 * Defaults to 0 after load when the key is absent, and both clearUnlimitedShareExpire and
	 * clear set it back to 0.
	 */
	private long unlimitedShareExpire;
	private SharedPreferences preferences;
	
	public final String getAccountName() {
		return accountName;
	}
	
	public final void setShareTimes(int times) {
		shareTimes = times;		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("share_times", shareTimes);
		// commit writes synchronously and its boolean result is ignored, so a failed write leaves
		// memory and file out of step.
		editor.commit();
	}
	
	public final void load(Context context) {
		// MODE_PRIVATE restricts the file to this app.
		preferences = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
		// Missing keys give null, false or 0, so a fresh install starts with no account, auto sync
		// off and a share count of 0.
		accountId = preferences.getString("account_id", null);
		accountName = preferences.getString("account_name", null);
		accountToken = preferences.getString("account_token", null);
		autoSync = preferences.getBoolean("auto_sync", false);
		defaultCloudId = preferences.getString("default_cloud_id", null);
		shareTimes = preferences.getInt("share_times", 0);
		unlimitedShareExpire = preferences.getLong("unlimited_share_expire", 0L);
	}
	
	public final void setAccountName(String name) {
		accountName = name;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("account_name", accountName);
		editor.commit();
	}
	
	public final String getAccountId() {
		return accountId;
	}
	
	public final void setAccountId(String id) {
		accountId = id;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("account_id", accountId);
		editor.commit();
	}
	
	public final String getAccountToken() {
		return accountToken;
	}
	
	public final void setAccountToken(String token) {
		accountToken = token;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("account_token", accountToken);
		editor.commit();
	}
	
	public final int getShareTimes() {
		return shareTimes;
	}
	
	public final long getUnlimitedShareExpire() {
		return unlimitedShareExpire;
	}
	
	public final void clearUnlimitedShareExpire() {
		unlimitedShareExpire = 0;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("unlimited_share_expire", unlimitedShareExpire);
		editor.commit();
	}
	
	public final void clear() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("account_id");
		editor.remove("account_name");
		editor.remove("account_token");
		editor.remove("share_times");
		editor.remove("unlimited_share_expire");
		// The fields are reset after the commit, so memory matches what load would now read back:
		// null strings and zero counts.
		editor.commit();
		
		accountName = null;
		accountToken = null;
		accountId = null;
		shareTimes = 0;
		unlimitedShareExpire = 0;
	}
}
