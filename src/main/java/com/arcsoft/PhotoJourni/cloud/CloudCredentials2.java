package com.arcsoft.PhotoJourni.cloud;

/**
 * Read-only holder for a user id and name. This class has no setters.
 */
public final class CloudCredentials2 {

	private String userId;
	private String userName;
	
	public final String getUserId() {
		return userId;
	}
	
	public final String getUserName() {
		return userName;
	}
}
