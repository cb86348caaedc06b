/*
 * Serializable pair of an app id and a package name, set once in the constructor and read only
 * through package-private getters.
 */
package com.norvinex.adUnitJAR.sdkimpl;

import java.io.Serializable;

class TrackedAppInstall implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private long mAppId;
	private String mAppPackageName;
	
	TrackedAppInstall(long appId, String appPackageName) {
		super();
		mAppId = appId;
		mAppPackageName = appPackageName;
	}
	
	long getAppId() {
		return mAppId;
	}
	
	String getAppPackageName() {
		return mAppPackageName;
	}
}
