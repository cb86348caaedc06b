/*
 * Mutable holder of one user's account and profile data in public fields, with no getters or
 * setters.
 */
package com.arcsoft.perfect365.server.data;

public class UserInfo {
	public int mUserID;
	public String mAccessToken;
	
	public String mEmail;
	public String mUserName;
	public String mVerify;
	public String mSex;
	public String mCountry;
	public String mState;
	public String mCity;
	public String mRegion;
	public String mAddress;
	public String mZipcode;
	public String mMoblie;
	public String mQQ;
	public String mBirthday;
	public String mProfileImageUrl;
	
	public String mSnsAccount;
	
	/**
	 * Clears every field, with mUserID set to 0 and each string to null except mSnsAccount, which
	 * becomes the string "0" rather than null.
	 */
	public void reset() {
		mUserID = 0;
		mAccessToken = null;

		mEmail = null;
		mUserName = null;
		mVerify = null;
		mSex = null;
		mCountry = null;
		mState = null;
		mCity = null;
		mRegion = null;
		mAddress = null;
		mZipcode = null;
		mMoblie = null;
		mQQ = null;
		mBirthday = null;
		mProfileImageUrl = null;
		mSnsAccount = "0";
	}
}
