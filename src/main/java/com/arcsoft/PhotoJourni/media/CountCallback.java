/*
 * Completes a CloudAlbum delete. On success it purges local records through nextId and stores
 * their count plus the result code in the album's result. In every case it wakes the thread
 * waiting on the album's lock.
 */
package com.arcsoft.PhotoJourni.media;

import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.ProgressListener;

final class CountCallback implements ProgressListener {

	final CloudAlbum item;

	CountCallback(CloudAlbum item) {
		this.item = item;
	}

	@Override
	public final void onProgress(int completed, int total, int eta) {

	}

	@Override
	public final void onProgressDetail(int result, int requestId, int requestCode,
			Object obj) {
		int deleteRecords = 0;
		if (ErrorMapper.isSucceed(result)) {
			deleteRecords = item.nextId();
		}
		
		item.result = deleteRecords + result;
		
		synchronized (item.lock) {
			item.lock.notifyAll();
		}
	}
}
