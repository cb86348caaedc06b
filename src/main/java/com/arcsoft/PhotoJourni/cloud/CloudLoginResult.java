/*
 * Login reply with user id and name; CloudStartCallback requires the user id to be non-empty.
 */
package com.arcsoft.PhotoJourni.cloud;

public class CloudLoginResult extends ResponseInfo {

	private String userId;
	private String userName;
	
	public final String getUserId() {
		return userId;
	}
	
	public final String getUserName() {
		return userName;
	}
}
