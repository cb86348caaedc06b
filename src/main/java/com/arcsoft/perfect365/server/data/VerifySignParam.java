/*
 * Sign-verification request holding content and appkey, both starting as null.
 */
package com.arcsoft.perfect365.server.data;

import com.arcsoft.perfect365.server.MediaStateReceiver;

public class VerifySignParam extends CommonParam {
	
	private String content = null;
	private String appkey = null;
	
	/**
	 * Only content is replaced in place through MediaStateReceiver.activity; appkey is left as
	 * set.
	 */
	public void URLEncode() {
		content = MediaStateReceiver.activity(content);
	}
	
	public String getAppkey() {
		return appkey;
	}

	public String getContent() {
		return content;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
