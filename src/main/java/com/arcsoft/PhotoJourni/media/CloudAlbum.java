/*
 * Represents a cloud folder as an album and deletes it both remotely and from the local cache
 * database. deleteFiles sends the delete request to the cloud manager with a CountCallback, then
 * blocks on lock. When the reply arrives, the callback runs nextId to purge local rows, writes the
 * combined count into result, and notifies lock so deleteFiles can return it. result and lock are
 * shared with CountCallback, so the reply has to arrive on another thread or the wait never ends.
 */
package com.arcsoft.PhotoJourni.media;

import android.database.Cursor;
import android.text.TextUtils;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudFolderDao;
import com.arcsoft.PhotoJourni.cloud.ItemsInFolderTable;
import com.arcsoft.PhotoJourni.cloud.TableFile;
import com.arcsoft.PhotoJourni.cloud.TagFileDao;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

public class CloudAlbum extends PhotoAlbum {
	public String folderId;
	public String cloudName;
	public String accountKey;

	/** Takes the folder's name, account and cover from the cloud folder item. */
	public final void copyFrom(CloudPhotoItem folder) {
		this.title = folder.name;
		this.accountId = folder.localPath;
		this.accountKey = folder.accountKey;
		this.source = folder.cloudType;
		this.folderId = folder.cloudFileId;
		this.cover = folder;
	}


	private static final String TAG = CloudAlbum.class.getSimpleName();

	/**
	 * deleteFiles returns this value. CountCallback replaces it with nextId's count plus the cloud
	 * result code.
	 */
	int result = 12;
	Object lock = new Object();

	/**
	 * Called from CountCallback after a successful remote delete, and returns the sum of the row
	 * counts the deletes report. With an empty summary nothing is touched and 0 is returned.
	 * Otherwise, for each id from the taken-time query, keyed by dateModified as a string, it
	 * removes tag rows and then the file row. It then removes the folder row, and the membership
	 * rows only when accountName is set.
	 */
	final int nextId () {
		int deletedNum = 0;
		if (!TextUtils.isEmpty(summary)) {
			Cursor resultCursor = ItemsInFolderTable.getInstance().queryMediaByTakenTime(CacheDatabase.getInstance(), source, accountId, "" + dateModified, 15);
			if (null != resultCursor) {
				try {
					if (resultCursor.moveToFirst()) {
						do {
							String cloudFileId = resultCursor.getString(0);
							deletedNum += TagFileDao.getInstance().deleteByCloudFile(
									CacheDatabase.getInstance(),
									cloudFileId,
									accountId);

							deletedNum += TableFile.getInstance().deleteByKey(
									CacheDatabase.getInstance(),
									cloudFileId,
									source,
									accountId);

						} while (resultCursor.moveToNext());
					}
				} catch (Exception e) {
					// stop on error and keep the count so far
				}finally {
					MediaUtils.closeQuietly(resultCursor);
				}
				
			}
			
			deletedNum = deletedNum + CloudFolderDao.getInstance().deleteFolder(CacheDatabase.getInstance(), this);
			
			if (null != accountName) {
				deletedNum = deletedNum + ItemsInFolderTable.getInstance().deleteItemByIds(CacheDatabase.getInstance(), title, accountName, accountId);
			}
		}
		
		return deletedNum;
	}
	
	@Override
	public final int deleteFiles(ActivityHost context, int hiddenFlag) {
		String fileKey = source + "-" + accountId;
		// Holding lock before sending the request means the callback's notifyAll cannot run until
		// wait releases the monitor, so the wake-up is not lost. An interrupt returns whatever
		// result holds at that moment.
		synchronized (lock) {
			context.getCloudManager().deleteCloudItem(fileKey, title,
					new CountCallback(this));
			try {
				lock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
}
