package com.arcsoft.mirror.ui;

import com.arcsoft.perfect365.MakeupApp;

import java.io.File;

/** The task to unzip downloaded styles. */
final class MenuDownloadTask implements Runnable {
	/** The hosted download receiver. */
	final MenuDownloadReceiver receiver;
	/** The key of the downloaded style. */
	final String key;
	/** The saved file path of the downloaded zip package. */
	final String filePath;

	/**
	 * Instantiates a new task to unzip the downloaded styles.
	 * 
	 * @param receiver
	 *            the hosted receiver
	 * @param key
	 *            the key of the downloaded style
	 * @param filePath
	 *            the saved file path
	 */
	MenuDownloadTask(final MenuDownloadReceiver receiver,
			final String key, final String filePath) {
		this.receiver = receiver;
		this.key = key;
		this.filePath = filePath;
	}

	/**
	 * Runs on a background thread. Results reach the UI only as uiHandler messages: 0 with the
	 * code after a good unzip, 1 after a failure. An unknown key does nothing, and the zip is
	 * deleted in both cases.
	 */
	public final void run() {
		// Find the destination style item.
		final MenuStyleItem item = receiver.menuBar.findStyle(key);
		if (item != null) {
			// Prepare parameters for unzipping.
			final String styleDir = MenuBar.stylePath(item.getCode(),
					item.getTemplateMd5());
			// The zip is staged in a folder per style code and named after the template MD5, e.g.
			// mirrorStyles/<code>/<md5>.zip.
			final String tmpDir = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365"
					+ "/download/mirrorStyles/" + item.getCode() + "/";
			// Prepare the destination zip file.
			final File tmpFile = new File(filePath);
			final File zipFile = new File(tmpDir + item.getTemplateMd5()
					+ ".zip");
			// Move the downloaded file to the zip file position.
			tmpFile.renameTo(zipFile);
			// Delete the unused tmp file.
			tmpFile.delete();
			// Perform unzipping.
			if (MenuBar.unzipFile(zipFile.getAbsolutePath(), styleDir)) {
				// Send a message to notify unzipping has completed
				// successfully.
				receiver.menuBar.uiHandler.sendMessage(receiver.menuBar.uiHandler
						.obtainMessage(0,
								item.getCode()));
			} else {
				// Unzipping has failed.
				// Send a message to perform UI refreshing.
				receiver.menuBar.uiHandler.sendMessage(receiver.menuBar.uiHandler
						.obtainMessage(1,
								item.getCode()));
			}
			// Delete the zip file.
			zipFile.delete();
		}
	}
}
