/*
 * Progress callback for OriginalDownloadJob. It stores the fraction loaded in the item's
 * scaleRatio and broadcasts a progress intent with the item key, the total bytes and the loaded
 * bytes.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.Intent;

import com.arcsoft.PhotoJourni.thumbcache.ProgressListener;

final class OriginalDownloadListener implements ProgressListener {
	final OriginalDownloadJob parent;

	OriginalDownloadListener(OriginalDownloadJob p) {
		parent = p;
	}

	@Override
	public final void onProgress(long totalLen, long loadedLen) {
		// Skipped when the total is 0, which would make the ratio infinite or NaN. For example,
		// 512 of 2048 gives 0.25.
		if (totalLen != 0)
			parent.item.scaleRatio = loadedLen * 1.0f / totalLen;

		String strM = "-- DownloadLargeJob " + loadedLen + " / " + totalLen;
		Intent intent = new Intent("com.arcsoft.PhotoJourni.cloud.downloadprogress");
		intent.putExtra("key_cloud_file_identity",
				parent.item.mediaKey);
		intent.putExtra("key_total", totalLen);
		intent.putExtra("key_progress", loadedLen);
		parent.context.sendBroadcast(intent);
	}
}
