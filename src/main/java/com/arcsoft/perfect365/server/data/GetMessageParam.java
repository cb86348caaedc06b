/*
 * Message-fetch request carrying a user id, device token, app key, isAll flag and access token,
 * all as strings.
 */
package com.arcsoft.perfect365.server.data;

public class GetMessageParam extends CommonParam
{
	private String userid;
	private String devicetoken;
	private String appkey;
	/**
	 * Kept as a string; this class never checks or converts its value.
	 */
	private String isAll;
	private String access_token;

	/**
	 * Performs no encoding, so every field, the access token included, keeps the exact value set.
	 */
	public void URLEncode() {
		
	}
	
	public String getAccess_token() {
		return access_token;
	}
	public String getAppkey() {
		return appkey;
	}
	public String getDevicetoken()
	{
		return devicetoken;
	}
	public String getIsAll()
	{
		return isAll;
	}
	public String getUserid()
	{
		return userid;
	}
	
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}
	public void setDevicetoken(String devicetoken)
	{
		this.devicetoken = devicetoken;
	}
	public void setIsAll(String isAll)
	{
		this.isAll = isAll;
	}
	public void setUserid(String userid)
	{
		this.userid = userid;
	}
}
