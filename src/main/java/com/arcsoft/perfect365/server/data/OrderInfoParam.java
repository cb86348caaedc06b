/*
 * Order request holding a user id, contact, total fee, module guid, app key, device and gmid, each
 * null until its setter runs.
 */
package com.arcsoft.perfect365.server.data;

import com.arcsoft.perfect365.server.MediaStateReceiver;

public class OrderInfoParam extends CommonParam {
    private String userid = null;
    private String contact = null;
    /**
     * The fee stays a string, and no numeric format is checked.
     */
    private String totalfee = null;
    private String moduleguid = null;
	private String appkey = null;
	/**
	 * Read and written through getDeviceId and setDeviceId.
	 */
	private String device = null;
	private String gmid = null;

    /**
     * Encodes only the contact, in place. The fee, the ids and the other strings stay raw, and a
     * second call encodes the contact again.
     */
    public void URLEncode() {
        contact = MediaStateReceiver.encode(contact);
    }

    public String getAppkey() {
		return appkey;
	}

	public String getContact() {
        return contact;
    }

	public String getDeviceId() {
		return device;
	}

	public String getGmid() {
		return gmid;
	}

	public String getModuleguid() {
        return moduleguid;
    }

    public String getTotalfee() {
        return totalfee;
    }

    public String getUserid() {
        return userid;
    }

    public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setContact(String contact) {
        this.contact = contact;
    }

	public void setDeviceId(String device) {
		this.device = device;
	}

	public void setGmid(String gmid) {
		this.gmid = gmid;
	}

    public void setModuleguid(String moduleguid) {
        this.moduleguid = moduleguid;
    }

    public void setTotalfee(String totalfee) {
        this.totalfee = totalfee;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
