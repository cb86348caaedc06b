/*
 * Renren login request holding accesstoken and appkey.
 */
package com.arcsoft.perfect365.server.data;

import com.arcsoft.perfect365.server.MediaStateReceiver;

public class RenrenLoginParam extends CommonParam {
	
	private String accesstoken;
	private String appkey;
	
	/**
	 * Only accesstoken is passed through MediaStateReceiver.activity and replaced in place; appkey
	 * keeps its value.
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

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}
	
	public void setSNSAccessToekn(String accesstoken) {
		this.accesstoken = accesstoken;
	}
}
