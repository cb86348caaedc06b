/*
 * Holds a cloud account's user id, user name, token3 and cloud id on top of AccountInfo; these
 * fields can be set but not read here.
 */
package com.arcsoft.PhotoJourni.cloud;

public final class CloudAccountInfo extends AccountInfo {

	private String userId;
	private String userName;
	private String token3;
	private String cloudId;
	
	public final void setUserId(String id) {
		userId = id;
	}
	
	public final void setUserName(String name) {
		userName = name;
	}
	
	public final void setToken3(String token) {
		token3 = token;
	}
	
	public final void setCloudId(String id) {
		cloudId = id;
	}
}
