/*
 * Calls FileUtils.downloadFile on a background thread, passing the folder and the file name built
 * from baseName joined to suffix.
 */
package com.arcsoft.perfect365;

import com.arcsoft.tool.FileUtils;

final class PollingSaveFileThread extends Thread {
	
	final PollingActivity activity;
	final String folder, baseName, suffix;
	
	PollingSaveFileThread(PollingActivity activity, String folder, String baseName, String suffix) {
		this.activity = activity;
		this.folder = folder;
		this.baseName = baseName;
		this.suffix = suffix;
	}

	@Override
	public final void run() {
		FileUtils.downloadFile(folder, baseName + suffix);
		super.run();
	}
}
