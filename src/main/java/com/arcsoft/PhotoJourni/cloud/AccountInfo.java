/*
 * Holds an account's access token, set through a final setter.
 */
package com.arcsoft.PhotoJourni.cloud;

/**
 * 用户账户
 */
public class AccountInfo {
	private String token;

	public final void setToken(String accessToken) {
		this.token = accessToken;
	}
}
