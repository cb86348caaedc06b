/*
 * Receives a posted Message and runs the SyncCallback carried in its obj on the thread whose
 * Looper this Handler is bound to.
 */
package com.arcsoft.arcintcloud;

import android.os.Handler;
import android.os.Message;

final class CallbackHandler extends Handler {

	@Override
	public final void handleMessage(Message message) {
		SyncCallback cb = (SyncCallback) message.obj;
		cb.run();
	}

}
