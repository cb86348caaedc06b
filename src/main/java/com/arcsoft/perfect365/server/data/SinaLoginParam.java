/*
 * Sina login request holding accesstoken, appkey and uid.
 */
package com.arcsoft.perfect365.server.data;

import com.arcsoft.perfect365.server.MediaStateReceiver;

public class SinaLoginParam extends CommonParam {
	
	private String accesstoken;
	private String appkey;
	private String uid;
	
	/**
	 * Only accesstoken is rewritten through MediaStateReceiver.activity. uid and appkey are left
	 * exactly as set, so a caller that needs them rewritten must do it itself.
	 */
	public void URLEncode() {
		accesstoken = MediaStateReceiver.activity(accesstoken);
	}
	
	public String getAppkey() {
		return appkey;
	}

	public String getSNSAccessToekn() {
		return accesstoken;
	}
	
	public String getUid() {
		return uid;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}
	
	public void setSNSAccessToekn(String accesstoken) {
		this.accesstoken = accesstoken;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
}
