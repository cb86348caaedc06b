/*
 * Completes a CloudPhotoItem delete. On a successful result it removes local cache records chosen
 * by the item's rotation value, uses 10 as the result when nothing local was found, and stores the
 * result on the item. Any other result leaves the item's result unchanged. In every case it
 * notifies the item's lock so the waiting deleteFiles returns.
 */
package com.arcsoft.PhotoJourni.media;

import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.ProgressListener;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.ItemsInFolderTable;
import com.arcsoft.PhotoJourni.cloud.TableFile;
import com.arcsoft.PhotoJourni.cloud.TagFileDao;

final class DeleteCallback implements ProgressListener {

	final CloudPhotoItem item;
	DeleteCallback (CloudPhotoItem item) {
		this.item = item;
	}
	@Override
	public final void onProgress(int completed, int total, int eta) {

	}

	@Override
	public final void onProgressDetail(int result, int requestId,
			int requestCode, Object obj) {
		String message = "deleteCloudFile result:" + result
				+ "  requestId:" + requestId + "  requestCode:"
				+ requestCode;
		int deleteRecords = 0;
		if (ErrorMapper.isSucceed(result)) {
			// isLocal sets rotation to 1; this path deletes the item's file row and its tag rows.
			if (1 == item.rotation) {
				int deletedFiles = 0;
				int deletedTags = 0;
				deletedFiles = TableFile.getInstance().deleteByKey(
						CacheDatabase.getInstance(), item.url,
						item.name, item.localPath);
				deletedTags = TagFileDao.getInstance()
						.deleteByCloudFile(
								CacheDatabase.getInstance(), item.url,
								item.localPath);

				deleteRecords = deletedFiles + deletedTags;
			} else if (2 == item.rotation) {
				int deletedRecords = 0;
				// For rotation 2, the value returned by countRecursive is added to the count.
				deletedRecords = ItemsInFolderTable.getInstance()
						.countRecursive(CacheDatabase.getInstance(),
								item.name, item.localPath, item.url);
				deleteRecords = deleteRecords + deletedRecords;
			}

			// deleted starts at 1, so an item without a cachePath is never treated as missing.
			int deleted = 1;

			if (null != item.cachePath) {
				deleted = ItemsInFolderTable.getInstance().deleteItem(
						CacheDatabase.getInstance(), item);
			}

			if (0 == deleteRecords && 0 == deleted) {// local item not exist.
				result = 10;
			}
			
			item.result = result;
		}
		
		synchronized (item.lock) {
			item.lock.notifyAll();
		}
	}

}
