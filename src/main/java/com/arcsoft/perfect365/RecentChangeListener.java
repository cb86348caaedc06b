/*
 * Turns each shop item change into message 0 carrying the changed object and sends it to the
 * fragment's uiHandler, moving the work onto that handler's thread.
 */
package com.arcsoft.perfect365;

import android.os.Message;

import com.arcsoft.perfect365.shop.ShopItemListener;

final class RecentChangeListener implements ShopItemListener {
	
	final GetPhotoFragment fragment;
	
	RecentChangeListener(GetPhotoFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onChanged(Object obj) {
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = obj;
		fragment.uiHandler.sendMessage(msg);
	}
}
