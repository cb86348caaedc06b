package com.arcsoft.tool;

/**
 * A user of the app's web API as UserManager reads it from an account reply.
 */
public class UserInfo {
	public int id;
	public String token = "";
	public String loginId = "";
	public String userName = "";
	public int sex;
	public String birthday = "";
	public String safeEmail = "";
	public boolean isSubscribe;
}
