/*
 * Social-login response that carries the user's access_token, nickname, profile_image_url, sex and
 * userid as strings.
 */
package com.arcsoft.perfect365.server.data;

import com.arcsoft.perfect365.server.MediaStateReceiver;

public class SnsLoginRes extends CommonRes {
	
	private String access_token;
	private String nickname;
	private String profile_image_url;
	private String sex;
	private String userid;
	
	public SnsLoginRes() {
		super();
	}
	
	/**
	 * Only nickname and profile_image_url go through MediaStateReceiver.decode. access_token, sex
	 * and userid keep their values as set, so adding a field that needs decoding means adding a
	 * line here.
	 */
	@Override
	public void URLDecode() {
		nickname = MediaStateReceiver.decode(nickname);
		profile_image_url = MediaStateReceiver.decode(profile_image_url);
	}
	
	public String getAccess_token() {
		return access_token;
	}

	public String getNickname() {
		return nickname;
	}

	/**
	 * Reads profile_image_url under a different name, and setProfileImage writes the same field.
	 */
	public String getProfileImage() {
		return profile_image_url;
	}

	public String getSex() {
		return sex;
	}

	public String getUserid() {
		return userid;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setProfileImage(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
