/*
 * Forwards a ready task id as message 9, with the id as obj, to the outer owner's handler, then
 * clears that owner's restorePending flag.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.Message;

import com.arcsoft.PhotoJourni.service.TaskIdCallback;

final class MessageListener implements TaskIdCallback {

	final ServiceLoadListener owner;

	MessageListener(ServiceLoadListener serviceLoadListener) {
		owner = serviceLoadListener;
	}

	@Override
	public final void onTaskIdReady(String taskId) {
		Message message = new Message();
		message.what = 9;
		message.obj = taskId;
		owner.owner.handler.sendMessage(message);
		owner.owner.restorePending = false;
	}
}
