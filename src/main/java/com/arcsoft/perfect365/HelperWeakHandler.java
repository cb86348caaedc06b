/*
 * Handler for the helper screen that holds it only weakly, so queued messages do not keep a
 * released Helper reachable. While the helper is live and not finishing, message 0 closes the
 * progress and message 1 shows it.
 */
package com.arcsoft.perfect365;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class HelperWeakHandler extends Handler {
	
	WeakReference<Helper> helperRef;
	
	HelperWeakHandler(Helper helper) {
		helperRef = new WeakReference<Helper>(helper);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		Helper helper = helperRef.get();
		if (helper == null) {
			return;
		}
		boolean released = helper.destroyed;
		if (!released && !helper.isFinishing()) {
			switch (msg.what) {
			case 0:
				helper.dismissProgress();
				break;
			case 1:
				helper.showProgress(null);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
