/*
 * Deletes a bucket's media for a delete action. First, the tag-file links and local cloud-cache
 * entries for each matching MediaStore row are deleted. Then the rows themselves are deleted from
 * the external Files table. The action decides whether images, videos or the whole bucket are
 * removed, and the number of deleted rows is returned.
 */
package com.arcsoft.PhotoJourni.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudImageCache;
import com.arcsoft.PhotoJourni.cloud.TagFileDao;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

public final class BucketMediaRemover extends PhotoAlbum {
    /**
     * Only column 0, the _id, is read while walking the cursor.
     */
    private static final String[] PROJECTION = new String[]{"_id", "media_type"};

    /**
     * Deletes cache-database records only; the MediaStore rows are left in place here.
     */
    private static void deleteBucketMedia(String bucketId, int mediaType, ContentResolver cr, Uri uri) {
        String where = "bucket_display_name NOT LIKE ? AND (media_type=? OR media_type=?) AND bucket_id=?";
        // The ".%" pattern excludes buckets whose display name starts with a dot, and 1 and 3 are
        // the MediaStore media_type values for image and video.
        String[] selection = new String[]{".%", "1", "3", bucketId};
        // A negative type removes tag links keyed by the bucket id used as a tag id, and skips the
        // per-file cleanup entirely.
        if (mediaType < 0) {
            TagFileDao.getInstance().deleteByTagId(CacheDatabase.getInstance(), Long.valueOf(bucketId).longValue());
            return;
        }
        // Type 2 narrows the query to images and 4 to videos; any other non-negative type, such as
        // 15, keeps the filter that covers both.
        switch (mediaType) {
            case 2:
                where = "bucket_display_name NOT LIKE ? AND media_type=? AND bucket_id=?";
                selection = new String[]{".%", "1", bucketId};
                break;
            case 4:
                where = "bucket_display_name NOT LIKE ? AND media_type=? AND bucket_id=?";
                selection = new String[]{".%", "3", bucketId};
                break;
        }
        Cursor cursor = cr.query(uri, PROJECTION, where, selection, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long itemId = cursor.getLong(0);
                    TagFileDao.getInstance().deleteByLocalFileId(CacheDatabase.getInstance(), itemId);
                    CloudImageCache.getInstance().deleteLocal(CacheDatabase.getInstance(), itemId);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            MediaUtils.closeQuietly(cursor);
        }
    }

    @Override
    public final int deleteFiles(ActivityHost host, int action) {
        Activity activity = (Activity) host;
        ContentResolver cr = activity.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        uri = uri.buildUpon().appendQueryParameter("distinct", "true").build();
        // Action 209 maps to 15, 210 to 2, 211 to 4, and any other action to -1, which gets only
        // tag cleanup and then the whole-bucket delete.
        int mediaType = -1;
        switch (action) {
            case 209:
                mediaType = 15;
                break;
            case 210:
                mediaType = 2;
                break;
            case 211:
                mediaType = 4;
                break;
        }
        // The cleanup must run first because it finds records by the ids of rows that the delete
        // below removes; an exception while walking the cursor is swallowed, so the delete still
        // runs.
        deleteBucketMedia(this.bucketId + "", mediaType, cr, uri);
        // The images-only and videos-only actions delete with the same filter as the cleanup;
        // other actions delete the whole bucket. Returns the number of rows deleted.
        String where = "bucket_id = ?";
        String[] args = new String[]{String.valueOf(this.bucketId)};
        if (mediaType == 2 || mediaType == 4) {
            where = "bucket_display_name NOT LIKE ? AND media_type=? AND bucket_id=?";
            args = new String[]{".%", mediaType == 2 ? "1" : "3", String.valueOf(this.bucketId)};
        }
        return cr.delete(uri, where, args);
    }
}
