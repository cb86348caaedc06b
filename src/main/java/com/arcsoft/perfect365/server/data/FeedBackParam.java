/*
 * Feedback request holding the app version, email, subject, body, app key and retailer code as
 * strings.
 */
package com.arcsoft.perfect365.server.data;

import com.arcsoft.perfect365.server.MediaStateReceiver;

public class FeedBackParam extends CommonParam
{
	private String version;
	private String email;
	private String subject;
	private String contents;
	private String appkey;
	private String retailercode; 

	/**
	 * Replaces every field except appkey with its MediaStateReceiver.encode result, in place. Call
	 * it once and only after all setters. A second call re-encodes text that is already encoded,
	 * and a setter called afterwards stores a raw value beside encoded ones.
	 */
	public void URLEncode()
	{
		version = MediaStateReceiver.encode(version);
		email = MediaStateReceiver.encode(email);
		subject = MediaStateReceiver.encode(subject);
		contents = MediaStateReceiver.encode(contents);
		retailercode = MediaStateReceiver.encode(retailercode);
	}
	public String getAppkey()
	{
		return appkey;
	}
	public String getContents()
	{
		return contents;
	}
	public String getEmail()
	{
		return email;
	}
	public String getVersion()
	{
		return version;
	}
	
	public String getSubject()
	{
		return subject;
	}
	
	public String getRetailercode()
        {
                return retailercode;
        }
	
	public void setAppkey(String appkey)
	{
		this.appkey = appkey;
	}
	public void setContents(String contents)
	{
		this.contents = contents;
	}
	public void setEmail(String email)
	{
		this.email = email;
	}
	public void setVersion(String version)
	{
		this.version = version;
	}
	
	public void setSubject(String subject)
	{
		this.subject = subject;
	}
	
	public void setRetailercode(String retailercode)
        {
                this.retailercode = retailercode;
        }
}
