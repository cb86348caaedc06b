package com.arcsoft.mirror.ui;

import com.arcsoft.perfect365.MakeupApp;

import java.io.File;

/** The task to unzip downloaded frames. */
/* package */final class SkinDownloadTask implements Runnable {
	/** The hosted download receiver. */
	final SkinDownloadReceiver receiver;
	/** The key of the downloaded frame. */
	final String key;
	/** The saved file path of the downloaded zip package. */
	final String filePath;

	/**
	 * Instantiates a new task to unzip downloaded frames.
	 * 
	 * @param receiver
	 *            the hosted receiver
	 * @param key
	 *            the key of the downloaded frame
	 * @param filePath
	 *            the saved file path
	 */
	SkinDownloadTask(final SkinDownloadReceiver receiver,
			final String key, final String filePath) {
		this.receiver = receiver;
		this.key = key;
		this.filePath = filePath;
	}

	// Starts executing the task.
	public final void run() {
		// Find the destination frame item.
		final SkinItem item = receiver.skinBar.findFrameByPath(key);
		// Results reach the handler as message 0 (unzipped) or 1 (failed) with the frame code.
		// Unknown keys do nothing, and the zip is deleted in both cases.
		if (item != null) {
			// The frame name is the text between the last '_' and the last '.', e.g.
			// "a_b_frame1.zip" gives "frame1". Keys without that shape are ignored.
			final int start = key.lastIndexOf("_");
			final int end = key.lastIndexOf(".");
			if (start != -1 && end != -1 && end > start) {
				final String frameName = key.substring(start + 1, end);
				// Prepare parameters for unzipping.
				final String frameDir = SkinBar.frameDirectory(
						item.getCode(), frameName);
				final String tmpDir = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365"
						+ "/download/mirrorFrames/" + item.getCode() + "/";
				// Prepare the destination zip file.
				final File tmpFile = new File(filePath);
				// Staged as mirrorFrames/<code>/<name>_<md5>.zip, so the frames of one item get
				// separate zip names.
				final File zipFile = new File(tmpDir + frameName + "_"
						+ item.getTemplateMd5() + ".zip");
				// Move the downloaded file to the zip file position.
				tmpFile.renameTo(zipFile);
				// Delete the unused tmp file.
				tmpFile.delete();
				// Perform unzipping.
				if (SkinBar.unzipFrames(zipFile.getAbsolutePath(), frameDir)) {
					// Send a message to notify unzipping has completed
					// successfully.
					receiver.skinBar.handler
							.sendMessage(receiver.skinBar.handler
									.obtainMessage(
											0,
											item.getCode()));
				} else {
					// Unzipping has failed.
					// Send a message to perform UI refreshing.
					receiver.skinBar.handler
							.sendMessage(receiver.skinBar.handler
									.obtainMessage(
											1,
											item.getCode()));
				}
				// Delete the zip file.
				zipFile.delete();
			}
		}
	}
}
