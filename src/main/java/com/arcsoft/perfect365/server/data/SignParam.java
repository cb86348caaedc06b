/*
 * Sign request whose outtradeno and appkey both start as null. It has no superclass here, and its
 * URLEncode leaves both fields untouched.
 */
package com.arcsoft.perfect365.server.data;

public class SignParam {
	
	private String outtradeno = null;
	private String appkey = null;
	
	public void URLEncode() {
		
	}
	
	public String getAppkey() {
		return appkey;
	}

	public String getOuttradeno() {
		return outtradeno;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setOuttradeno(String outtradeno) {
		this.outtradeno = outtradeno;
	}
}
