package com.arcsoft.arcintcloud;

/**
 * Holds account fields, and where and how requests reach the service: its URL and namespace, the
 * app key sent with each request and the salt that signs it. All start null, and nothing here
 * validates or synchronizes them.
 */
public final class CloudAccountStore {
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
	
	private String url = null;
	private String namespace = null;
	private String appKey = null;
	private String salt = null;

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String s) {
		url = s;
	}

	public final String getNamespace() {
		return namespace;
	}

	public final void setNamespace(String s) {
		namespace = s;
	}

	public final String getAppKey() {
		return appKey;
	}

	public final void setAppKey(String s) {
		appKey = s;
	}

	public final String getSalt() {
		return salt;
	}

	public final void setSalt(String s) {
		salt = s;
	}
}
