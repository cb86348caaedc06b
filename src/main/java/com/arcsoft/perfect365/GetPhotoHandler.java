/*
 * Handler bound to a GetPhotoFragment; it reads the message code and passes the message to the
 * base Handler with no other action.
 */
package com.arcsoft.perfect365;

import android.os.Handler;
import android.os.Message;

final class GetPhotoHandler extends Handler {
	
	final GetPhotoFragment fragment;
	
	GetPhotoHandler(GetPhotoFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		int code = msg.what;
		super.handleMessage(msg);
	}
}
