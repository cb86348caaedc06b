/*
 * Forgot-password request holding an email and an app key.
 */
package com.arcsoft.perfect365.server.data;

import com.arcsoft.perfect365.server.MediaStateReceiver;

public class ClientForgetPasswordParam extends CommonParam
{
	private String email;
	private String appkey;

	/**
	 * Only the email is replaced by its MediaStateReceiver.encode result, and the app key is left
	 * as set. Call it once, since a second call encodes the already encoded email again.
	 */
	public void URLEncode()
	{
		email = MediaStateReceiver.encode(email);
	}

	public String getAppkey()
	{
		return appkey;
	}
	public String getEmail()
	{
		return email;
	}
	public void setAppkey(String appkey)
	{
		this.appkey = appkey;
	}
	public void setEmail(String email)
	{
		this.email = email;
	}
}
