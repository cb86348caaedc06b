package com.arcsoft.arcintcloud;

/**
 * Holds account fields only. All start null, and nothing here validates or synchronizes them.
 */
public final class ApiClient2 {
	private String accessToken = null;
	private String userName = null;
	private String email = null;
	private String userId = null;

	public final String getAccessToken() {
		return accessToken;
	}

	public final void setAccessToken(String s) {
		accessToken = s;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String s) {
		userName = s;
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(String s) {
		email = s;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String s) {
		userId = s;
	}
	
}
