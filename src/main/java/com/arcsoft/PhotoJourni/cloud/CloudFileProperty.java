package com.arcsoft.PhotoJourni.cloud;

/**
 * One property of a cloud file, read from the service's reply: userId holds its name ("DateTime",
 * "Width", "Make", ...) and userName its value. This class has no setters.
 */
public final class CloudFileProperty {

	private String userId;
	private String userName;
	
	public final String getUserId() {
		return userId;
	}
	
	public final String getUserName() {
		return userName;
	}
}
