/*
 * Downloads the adapter's current imageUrl to localImagePath on a worker thread, then reports
 * success to the adapter's handler as message 3 or failure as message 4.
 */
package com.arcsoft.adapter;

import com.arcsoft.tool.FileUtils;

final class FileCheckRunnable implements Runnable {

    final PollingListAdapter adapter;
    

	 FileCheckRunnable(PollingListAdapter adapter) {
    	this.adapter = adapter;
	}

	@Override
	public final void run() {
		if (FileUtils.downloadFile(this.adapter.imageUrl,
				this.adapter.localImagePath)) {
			adapter.handler.sendEmptyMessage(3);
		} else {
			adapter.handler.sendEmptyMessage(4);
		}
	}
}
