/*
 * Analytics request that groups an app key with user, software and system info objects and a list
 * of launch records. The nested static classes are plain string holders. Each has a no-argument
 * constructor and an all-fields constructor, so it can be built empty and filled by setters, or
 * built in one call. Getters and setters keep the underscore field names, such as user_info and
 * launch_info.
 */
package com.arcsoft.perfect365.server.data;

import java.util.List;

public class AnalyticsParam extends CommonParam{
	private String appkey;
	private UserInfo user_info;
	private SoftwareInfo software_info;
	private SystemInfo system_info;
	/**
	 * One entry per recorded launch. It stays null until setLaunch_info is called, and the setter
	 * stores the given list reference itself.
	 */
	private List<RecordTime> launch_info;

	/**
	 * URLEncode leaves the app key and every nested object untouched, so no string in this request
	 * is encoded.
	 */
	public void URLEncode()
	{
		
	}
	
	public String getAppkey()
	{
		return appkey;
	}
	public List<RecordTime> getLaunch_info()
	{
		return launch_info;
	}
	public SoftwareInfo getSoftware_info()
	{
		return software_info;
	}
	public SystemInfo getSystem_info()
	{
		return system_info;
	}

	public UserInfo getUser_info()
	{
		return user_info;
	}
	public void setAppkey(String appkey)
	{
		this.appkey = appkey;
	}
	public void setLaunch_info(List<RecordTime> launch_info)
	{
		this.launch_info = launch_info;
	}
	public void setSoftware_info(SoftwareInfo software_info)
	{
		this.software_info = software_info;
	}
	public void setSystem_info(SystemInfo system_info)
	{
		this.system_info = system_info;
	}

	public void setUser_info(UserInfo user_info)
	{
		this.user_info = user_info;
	}

	/**
	 * Pairs the open and close times of one launch. Both are kept as strings, with no parsing and
	 * no check that close comes after open.
	 */
	static public class RecordTime{
		
		private String open_launched_time;
		private String close_launched_time;
		
		/**
		 * Leaves both times null for later setters.
		 */
		public RecordTime(){
			
		}
		
		public RecordTime(String open_launched_time, String close_launched_time)
    {
	    this.open_launched_time = open_launched_time;
	    this.close_launched_time = close_launched_time;
    }

		public String getClose_launched_time()
		{
			return close_launched_time;
		}

	public String getOpen_launched_time()
	{
		return open_launched_time;
	}

	public void setClose_launched_time(String close_launched_time)
	{
		this.close_launched_time = close_launched_time;
	}

	public void setOpen_launched_time(String open_launched_time)
	{
		this.open_launched_time = open_launched_time;
	}

	
	}
	
	 /**
	  * Holds the gmid and version strings, both null when built with the no-argument constructor.
	  */
	 static public class SoftwareInfo {
		
		 private String gmid;
		private String version;
		
		public SoftwareInfo(){
			
		}
		   
		public SoftwareInfo(String gmid, String version)
    {
	    this.gmid = gmid;
	    this.version = version;
    }

		public String getGmid()
		{
			return gmid;
		}

		public String getVersion()
		{
			return version;
		}

		public void setGmid(String gmid)
		{
			this.gmid = gmid;
		}

		public void setVersion(String version)
		{
			this.version = version;
		}
		
		
	}
	
	 /**
	  * Holds five descriptive strings: os, cpu, language, resolution and MAC address. None of them
	  * is checked or normalised.
	  */
	 static public class SystemInfo {
		
		private String os;
		private String cpu;
		private String language;
		private String resolution;
		private String mac_address;
	
		public SystemInfo(){
			
		}
		
		/**
		 * Arguments are taken in field order: os, cpu, language, resolution, mac_address. All five
		 * are strings, so a call with two of them swapped still compiles.
		 */
		public SystemInfo(String os, String cpu, String language,
        String resolution, String mac_address)
    {
	    this.os = os;
	    this.cpu = cpu;
	    this.language = language;
	    this.resolution = resolution;
	    this.mac_address = mac_address;
    }

		public String getCpu()
		{
			return cpu;
		}

		public String getLanguage()
		{
			return language;
		}

	public String getMac_address()
	{
		return mac_address;
	}

	public String getOs()
	{
		return os;
	}

	public String getResolution()
	{
		return resolution;
	}

	public void setCpu(String cpu)
	{
		this.cpu = cpu;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public void setMac_address(String mac_address)
	{
		this.mac_address = mac_address;
	}

	public void setOs(String os)
	{
		this.os = os;
	}

	public void setResolution(String resolution)
	{
		this.resolution = resolution;
	}

	
	}
	
	/**
	 * Pairs a device token with a user id, both kept as strings.
	 */
	static public class UserInfo{
		
		private String devicetoken;
		private String userid;
		
		public UserInfo(){
			
		}
		
		/**
		 * The token comes first, then the user id. Both are strings, so a call with them swapped
		 * still compiles.
		 */
		public UserInfo(String devicetoken, String userid)
    {
	    this.devicetoken = devicetoken;
	    this.userid = userid;
    }

		public String getDevicetoken()
		{
			return devicetoken;
		}

		public String getUserid()
		{
			return userid;
		}

		public void setDevicetoken(String devicetoken)
		{
			this.devicetoken = devicetoken;
		}

		public void setUserid(String userid)
		{
			this.userid = userid;
		}
		
		
	}
	
}
