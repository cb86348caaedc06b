/*
 * Update-check request made of eight plain string fields, each reached through its own getter and
 * setter. None of them is rewritten before use.
 */
package com.arcsoft.perfect365.server.data;

public class UpdateParam extends CommonParam {
	
	private String appkey;
	private String area;
	private String device;
	private String gmid;
	private String lan;
	private String oem;
	private String resolution;
	private String version;
	
	/**
	 * Empty, so unlike the login params this request passes no field through
	 * MediaStateReceiver.activity, and every value keeps the form it was given.
	 */
	public void URLEncode() {
		
	}
	
	public String getAppkey() {
		return appkey;
	}

	public String getArea() {
		return area;
	}

	public String getDevice() {
		return device;
	}

	public String getGmid() {
		return gmid;
	}

	public String getLan() {
		return lan;
	}

	public String getOem() {
		return oem;
	}
	
	public String getResolution() {
		return resolution;
	}

	public String getVersion() {
		return version;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setArea(String area) {
		this.area = area;
	}
	
	public void setDevice(String device) {
		this.device = device;
	}

	public void setGmid(String gmid) {
		this.gmid = gmid;
	}

	public void setLan(String lan) {
		this.lan = lan;
	}

	public void setOem(String oem) {
		this.oem = oem;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
