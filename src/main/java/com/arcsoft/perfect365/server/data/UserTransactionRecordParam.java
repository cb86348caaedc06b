/*
 * Transaction-record request holding userid, access_token and appkey, all starting as null. Its
 * URLEncode is empty, so none of them is rewritten.
 */
package com.arcsoft.perfect365.server.data;

public class UserTransactionRecordParam extends CommonParam {
	
	private String userid = null;
	private String access_token = null;
	private String appkey = null;
	
	public void URLEncode() {
		
	}
	
	public String getAccess_token() {
		return access_token;
	}
	public String getAppkey() {
		return appkey;
	}
	public String getUserid() {
		return userid;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
