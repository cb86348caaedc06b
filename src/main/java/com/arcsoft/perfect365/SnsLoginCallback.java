/*
 * Holds the activity for a LoginCallback and defines no methods of its own.
 */
package com.arcsoft.perfect365;

import com.arcsoft.weibo.facebook.LoginCallback;

final class SnsLoginCallback implements LoginCallback {

	final BaseSnsActivity activity;
	
	SnsLoginCallback(BaseSnsActivity activity) {
		this.activity = activity;
	}
}
