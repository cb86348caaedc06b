/*
 * Finishes a mark-favorite request. Only on a successful result does it call getItemSize on the
 * cache service, set the item's synced flag and pass the result to the listener. A failed result
 * changes nothing and the listener is not called.
 */
package com.arcsoft.PhotoJourni.media;

import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.ProgressListener;
import com.arcsoft.PhotoJourni.thumbcache.DataFlags;

final class MarkFavoriteCallback  implements ProgressListener {

	final CloudPhotoItem item;
	final CacheService dialog;
	final DataFlags listener;

	MarkFavoriteCallback (CloudPhotoItem item, CacheService dialog,
			DataFlags listener) {
		this.item = item;
		this.dialog = dialog;
		this.listener = listener;
	}
	@Override
	public final void onProgress(int completed, int total, int eta) {

	}

	@Override
	public final void onProgressDetail(int result, int requestId, int requestCode,
			Object data) {
		if (ErrorMapper.isSucceed(result)) {
			dialog.getItemSize((PhotoItem) item);
			item.synced = true;
			listener.onResult(result);
		}
	
	}

}
