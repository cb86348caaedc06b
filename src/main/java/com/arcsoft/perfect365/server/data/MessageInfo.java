/*
 * One message entry with an id, text, link, expiry, privacy flag and user name, all kept as
 * strings.
 */
package com.arcsoft.perfect365.server.data;

import com.arcsoft.perfect365.server.MediaStateReceiver;

public class MessageInfo {
	private String MsgID;
	private String Msg;
	private String Url;
	private String ExpiredDate;
	private String IsPrivate;
	private String UserName;

	/**
	 * Decodes the text, link and user name in place, and leaves the id, expiry and privacy flag
	 * untouched. GetMessageRes.URLDecode calls this for each non-null entry, so a second call here
	 * decodes these three fields twice.
	 */
	public void URLDecode()	{
		Msg = MediaStateReceiver.decode(Msg);
		Url = MediaStateReceiver.decode(Url);
		UserName = MediaStateReceiver.decode(UserName);
	}
	
	public String getExpiredDate() {
		return this.ExpiredDate;
	}

	public String getIsPrivate() {
		return this.IsPrivate;
	}

	/**
	 * Returns the Msg field, which setMs writes.
	 */
	public String getMs() {
		return this.Msg;
	}

	public String getMsgID() {
		return this.MsgID;
	}

	public String getUrl() {
		return this.Url;
	}

	public String getUserName() {
		return this.UserName;
	}

	public void setExpiredDate(String expiredDate) {
		this.ExpiredDate = expiredDate;
	}

	public void setIsPrivate(String isPrivate) {
		this.IsPrivate = isPrivate;
	}

	public void setMs(String ms) {
		this.Msg = ms;
	}

	public void setMsgID(String msgID) {
		this.MsgID = msgID;
	}

	public void setUrl(String url) {
		this.Url = url;
	}

	public void setUserName(String name) {
		this.UserName = name;
	}
}
