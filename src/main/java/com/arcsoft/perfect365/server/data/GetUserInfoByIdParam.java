/*
 * User lookup request with a user id and an access token.
 */
package com.arcsoft.perfect365.server.data;

public class GetUserInfoByIdParam extends CommonParam {

	private String userid;
	private String access_token;

	public String getAccessToken() {
		return access_token;
	}

	public String getUserid() {
		return userid;
	}

	public void setAccessToken(String accessToken) {
		this.access_token = accessToken;
	}

	/**
	 * Stores the int as decimal text. For example, 42 becomes "42" and -7 becomes "-7".
	 */
	public void setUserid(int userid) {
		this.userid = Integer.toString(userid);
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
