/*
 * Android Handler that forwards each message to CloudManager.handleMessage through a weak
 * reference, so a pending message does not keep the manager reachable. Messages that arrive after
 * the manager is collected are dropped.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class CloudHandler extends Handler {
	private final WeakReference<CloudManager> ref;

	CloudHandler(CloudManager resolver) {
		ref = new WeakReference<CloudManager>(resolver);
    }
	
	@Override
	public final void handleMessage(Message msg) {
		CloudManager outer = ref.get();
		if (outer != null) {
			outer.handleMessage(msg);
		}

	}

}
