/*
 * Turns a ready task id into a handler message with code 12 and the id as its object, then sends
 * it to the viewer's handler.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.Message;

import com.arcsoft.PhotoJourni.service.TaskIdCallback;

final class ErrorMessageForwarder implements TaskIdCallback {
	@Override
	public final void onTaskIdReady(String taskId) {
		Message message = new Message();
		message.what = 12;
		message.obj = taskId;
		activity.handler.sendMessage(message);
	}

	ErrorMessageForwarder(PhotoViewer browser) {
		this.activity = browser;
	}

	private final PhotoViewer activity;
}
