package com.arcsoft.PhotoJourni.ui;

import android.graphics.Bitmap;

import com.arcsoft.PhotoJourni.media.MediaManager;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.model.ThumbnailResult;
import com.arcsoft.PhotoJourni.thumbcache.Fetcher;
import com.arcsoft.PhotoJourni.thumbcache.JobContext;

/**
 * Background job that loads the thumbnail of one downloaded item for its row.
 */
final class DownLoadedThumbnailJob implements Fetcher {
	final DownLoadedView view;
	private final int position;

	DownLoadedThumbnailJob(DownLoadedView view, int position) {
		this.view = view;
		this.position = position;
	}

	@Override
	public final Object fetch(JobContext jobContext) {
		// A cancelled job, or a row past the current list, gives no result.
		if (jobContext.isCancelled() || position >= view.items.size()) {
			return null;
		}
		PhotoItem item = view.items.get(position);
		Bitmap bitmap = item.loadBitmap(MediaManager.thumbSize, MediaManager.thumbRows);
		return bitmap == null ? null : new ThumbnailResult(position, bitmap, item, item.mediaKey);
	}
}
