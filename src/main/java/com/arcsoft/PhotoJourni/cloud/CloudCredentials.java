package com.arcsoft.PhotoJourni.cloud;

/**
 * A Feedback request of CloudServiceClient: the user's e-mail, the message, the device and the
 * app version.
 */
public final class CloudCredentials {
	private String accessToken;
	private String userId;
	private String deviceId;
	private String serverUrl;

	public final void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public final void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
}
