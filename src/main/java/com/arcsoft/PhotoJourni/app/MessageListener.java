package com.arcsoft.PhotoJourni.app;

import android.os.Message;

import com.arcsoft.PhotoJourni.service.TaskIdCallback;

/**
 * Forwards a task id to the outer handler as message 9, then clears the pending-restore flag.
 */
final class MessageListener implements TaskIdCallback {

	final ServiceLoadListener owner;

	MessageListener(ServiceLoadListener paramServiceLoadListener) {
		owner = paramServiceLoadListener;
	}

	@Override
	public final void onTaskIdReady(String taskId) {
		Message localMessage = new Message();
		localMessage.what = 9;
		localMessage.obj = taskId;
		owner.owner.handler.sendMessage(localMessage);
		owner.owner.restorePending = false;
	}
}
