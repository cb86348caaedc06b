package com.arcsoft.mirror.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

// The download receiver for frames.
/* package */final class SkinDownloadReceiver extends BroadcastReceiver {
	/** The hosted frame bar. */
	final SkinBar skinBar;

	private SkinDownloadReceiver(final SkinBar skinBar) {
		this.skinBar = skinBar;
	}

	/**
	 * The marker byte is not used. It only separates this constructor from the private one.
	 */
	SkinDownloadReceiver(final SkinBar skinBar, final byte marker) {
		this(skinBar);
	}

	// The action sent by the downloading service thread.
	public final void onReceive(final Context context, final Intent intent) {
		// Progress is reported only for DownloadSize; getFileSize and getDownloadProgress are
		// ignored.
		if ("com.arcsoft.multhreaddownload.service.DownloadSize".equals(intent.getAction())) {
			final String fileUrl = intent
					.getStringExtra("key1");
			final int currentSize = intent
					.getIntExtra("key2", 0);
			final int totalSize = intent.getIntExtra("key3",
					0);
			// Return if the file url is not valid.
			if (fileUrl == null) {
				return;
			}
			// Get the corresponding menu item.
			final SkinItem item = skinBar.findFrameByPath(fileUrl);
			// Return if the item is not found.
			if (item == null) {
				return;
			}

			// Percent of the size received, held to 10..90, so a download alone never reports
			// below 10 or above 90. Example: 3 of 4 gives 75, and 950 of 1000 gives 90.
			int progress = totalSize > 0 ? (int) ((long) currentSize * 100 / totalSize) : 0;
			if (progress > 90) {
				progress = 90;
			}
			if (progress < 10) {
				progress = 10;
			}
			// Send a progress message to update the progress bar.
			final Message message = skinBar.handler.obtainMessage();
			// Message 4 carries the frame code in obj and the percent in arg1.
			message.what = 4;
			message.obj = item.getCode();
			message.arg1 = progress;
			skinBar.handler.sendMessage(message);
		} else if ("com.arcsoft.multhreaddownload.service.getFileSize".equals(intent.getAction())) {
			// Do nothing.
		} else if ("com.arcsoft.multhreaddownload.service.getDownloadProgress".equals(intent
				.getAction())) {
			// Do nothing.
		} else if ("com.arcsoft.multhreaddownload.service.DownloadFailed".equals(intent.getAction())) {
			final String fileUrl = intent
					.getStringExtra("key1");
			final String filePath = intent
					.getStringExtra("key2");
			// Get the corresponding menu item.
			final SkinItem item = skinBar.findFrameByPath(fileUrl);
			// Return if the item is not found.
			if (item == null) {
				return;
			}

			// A failure goes to the handler as message 1 with the frame code.
			skinBar.handler.sendMessage(skinBar.handler.obtainMessage(
					1, item.getCode()));
		} else if ("com.arcsoft.multhreaddownload.service.DownloadSuccess".equals(intent.getAction())) {
			final String key = intent
					.getStringExtra("key1");
			// Unzipping runs on a separate thread, and the frame is looked up there rather than
			// here.
			final String filePath = intent.getStringExtra("key2");
			// Begin a new unzipping thread.
			new Thread(new SkinDownloadTask(SkinDownloadReceiver.this, key,
					filePath)).start();
		}
	}
}
