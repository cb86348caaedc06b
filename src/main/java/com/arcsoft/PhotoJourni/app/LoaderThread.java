/*
 * Background thread of CloudFileLoader that reads finished downloads from the cache database,
 * looks up each row's cloud file entry, fills in its duration and size, and appends it to the
 * loader's shared list. The listener gets the list after each appended item, or once with the
 * empty list when the query returns no rows. The loop ends early once the loader's running flag
 * drops.
 */
package com.arcsoft.PhotoJourni.app;

import android.database.Cursor;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.DownloadFileDao;
import com.arcsoft.PhotoJourni.cloud.TableFile;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

final class LoaderThread extends Thread {
    final CloudFileLoader owner;

    private LoaderThread(CloudFileLoader cloudFileLoader) {
        super();
        owner = cloudFileLoader;
    }

    LoaderThread(CloudFileLoader cloudFileLoader, byte byte0) {
        this(cloudFileLoader);
    }

    @Override
    public final void run() {
        // If stop() ran before the thread started, nothing is queried.
        if (owner.running) {
            Cursor cursor = DownloadFileDao.getInstance().queryFinished(CacheDatabase.getInstance());
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Columns 0 and 1 identify the cloud file; columns 2 and 3 supply its
                        // duration and file size.
                        String s = cursor.getString(0);
                        String s1 = cursor.getString(1);
                        // A row with no matching cloud file entry is skipped.
                        PhotoItem photoItem = TableFile.getInstance().findByCloudFileId(CacheDatabase.getInstance(), s, s1, owner.activity);
                        if (photoItem == null)
                            continue;
                        photoItem.duration = cursor.getLong(2);
                        photoItem.fileSize = cursor.getLong(3);
                        owner.files.add(photoItem);
                        if (owner.listener != null)
                            owner.listener.onFilesLoaded(owner.files);
                    } while (cursor.moveToNext() && owner.running);
                } else if (owner.listener != null)
                    owner.listener.onFilesLoaded(owner.files);
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                // The cursor is closed whether the loop finishes, stops early or throws.
                MediaUtils.closeQuietly(cursor);
            }
            super.run();
        }
    }
}
