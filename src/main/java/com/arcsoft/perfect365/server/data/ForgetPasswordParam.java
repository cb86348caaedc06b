/*
 * Password-reset request with an app key and an email.
 */
package com.arcsoft.perfect365.server.data;

import com.arcsoft.perfect365.server.MediaStateReceiver;

public class ForgetPasswordParam extends CommonParam
{
	private String appkey;
	private String email;

	/**
	 * Replaces the email with its MediaStateReceiver encoding and leaves the app key raw. A repeat
	 * call encodes the email again.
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
