/*
 * Writes the given bitmap as a JPEG off the UI thread. The folder and fileName strings are joined
 * directly, so folder must end with a path separator.
 */
package com.arcsoft.perfect365;

import android.graphics.Bitmap;

import com.arcsoft.tool.BitmapUtils;

final class PollingSaveBitmapThread extends Thread {
	
	final PollingActivity activity;
	final Bitmap bitmap;
	final String folder, fileName;
	
	PollingSaveBitmapThread(PollingActivity activity, Bitmap bitmap, String folder, String fileName) {
		this.activity = activity;
		this.bitmap = bitmap;
		this.folder = folder;
		this.fileName = fileName;
	}

	@Override
	public final void run() {
		BitmapUtils.saveBitmapAsJpeg(bitmap, folder + fileName);
		super.run();
	}
}
