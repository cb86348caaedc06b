package com.arcsoft.mirror.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// The download receiver to receive download messages.
final class MenuDownloadReceiver extends BroadcastReceiver {
	final MenuBar menuBar;

	private MenuDownloadReceiver(final MenuBar menuBar) {
		this.menuBar = menuBar;
	}

	/**
	 * The marker byte is not used. It only separates this constructor from the private one.
	 */
	MenuDownloadReceiver(final MenuBar menuBar, final byte marker) {
		this(menuBar);
	}

	// This is called when the BroadcastReceiver is receiving an Intent
	// broadcast.
	public final void onReceive(final Context context, final Intent intent) {
		// File size and progress actions are ignored.
		if ("com.arcsoft.multhreaddownload.service.getFileSize".equals(intent.getAction())) {
		} else if ("com.arcsoft.multhreaddownload.service.getDownloadProgress".equals(intent
				.getAction())) {
		} else if ("com.arcsoft.multhreaddownload.service.DownloadSize".equals(intent.getAction())) {
		} else if ("com.arcsoft.multhreaddownload.service.DownloadSuccess".equals(intent.getAction())) {
			// The downloading task completed successfully, so get the key
			// and file path and start a new unzipping thread.
			final String key = intent
					.getStringExtra("key1");
			// key1 carries the style key and key2 carries the saved file path.
			final String filePath = intent.getStringExtra("key2");
			// Unzipping runs on a new thread so onReceive returns quickly. Results come back
			// through the menu bar's handlers.
			new Thread(
					new MenuDownloadTask(MenuDownloadReceiver.this, key,
							filePath)).start();
		} else if ("com.arcsoft.multhreaddownload.service.DownloadFailed".equals(intent.getAction())) {
			final String fileUrl = intent.getStringExtra("key1");
			final String filePath = intent
					.getStringExtra("key2");

			// On failure, key1 is looked up as the style, and unknown keys are dropped.
			final MenuStyleItem item = menuBar.findStyle(fileUrl);

			if (item == null) {
				return;
			}

			// Message 1 carries the style code, so the failure is handled on menuBar.handler's
			// thread.
			menuBar.handler.sendMessage(menuBar.handler.obtainMessage(
					1, item.getCode()));
		}

	}
}
