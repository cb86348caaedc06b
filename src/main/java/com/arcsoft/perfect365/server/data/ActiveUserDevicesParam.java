/*
 * Request parameters naming an app key, module guid, device and contact, all held as strings
 * behind plain getters and setters.
 */
package com.arcsoft.perfect365.server.data;

public class ActiveUserDevicesParam extends CommonParam{
	
	private String appkey;
	private String moduleguid;
	private String device;
	private String contact;

	/**
	 * URLEncode leaves every field unchanged, so each value stays exactly as it was set.
	 */
	public void URLEncode()
	{
		
	}

	public String getAppkey()
	{
		return appkey;
	}

	public String getContact()
	{
		return contact;
	}

	public String getDevice()
	{
		return device;
	}
	public String getModuleguid()
	{
		return moduleguid;
	}

	public void setAppkey(String appkey)
	{
		this.appkey = appkey;
	}

	public void setContact(String contact)
	{
		this.contact = contact;
	}

	public void setDevice(String device)
	{
		this.device = device;
	}
	
	public void setModuleguid(String moduleguid)
	{
		this.moduleguid = moduleguid;
	}

	
}
