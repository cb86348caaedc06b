/*
 * Device-lookup request with app key, module guid and contact strings.
 */
package com.arcsoft.perfect365.server.data;

public class GetUserDevicesParam extends CommonParam{
	
	private String appkey;
	private String moduleguid;
	private String contact;

	/**
	 * Performs no encoding, so the contact string is left exactly as set.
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

	public void setModuleguid(String moduleguid)
	{
		this.moduleguid = moduleguid;
	}

	
}
