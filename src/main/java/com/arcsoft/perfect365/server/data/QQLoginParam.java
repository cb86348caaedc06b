/*
 * QQ login request holding openid, accesstoken and appkey. URLEncode rewrites openid and
 * accesstoken in place through MediaStateReceiver.activity and leaves appkey as set.
 */
package com.arcsoft.perfect365.server.data;

import com.arcsoft.perfect365.server.MediaStateReceiver;

public class QQLoginParam extends CommonParam {
	
	private String accesstoken;
	private String appkey;
	private String openid;
	
	public void URLEncode() {
		openid = MediaStateReceiver.activity(openid);
		accesstoken = MediaStateReceiver.activity(accesstoken);
	}
	
	public String getAppkey() {
		return appkey;
	}

	public String getOpenid() {
		return openid;
	}

	/**
	 * Reads the accesstoken field, so after URLEncode it returns the rewritten value.
	 */
	public String getSNSAccessToekn() {
		return accesstoken;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
	
	public void setSNSAccessToekn(String accesstoken) {
		this.accesstoken = accesstoken;
	}
}
