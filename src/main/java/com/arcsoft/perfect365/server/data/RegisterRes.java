/*
 * Registration response holding access_token and userid as plain strings. It defines no URLDecode
 * of its own, so neither field is rewritten here.
 */
package com.arcsoft.perfect365.server.data;

public class RegisterRes extends CommonRes {
	
	private String access_token;
	private String userid;
	
	public RegisterRes() {
		super();
	}
	
	public String getAccess_token() {
		return access_token;
	}

	public String getUserid() {
		return userid;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
