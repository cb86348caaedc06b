/*
 * Keeps the SQLite table "tag_file", which links files to tags, and answers existence, count and
 * lookup questions about it. A file is addressed in one of two ways: by cloud file id plus cloud
 * user id when both are non-null, otherwise by local file id. The PhotoItem fields map the same
 * way in every method: url to cloud_file_id, localPath to cloud_user_id, uploadTime to
 * local_file_id. One shared instance comes from getInstance, and every method runs against
 * CacheDatabase.getWritableDb() after checking that the passed CacheDatabase is non-null.
 * createTable must run before any other call. Methods that return a Cursor leave it open for the
 * caller to close; the others close their own cursors.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.LocalPhotoItem;
import com.arcsoft.PhotoJourni.media.LocalVideoItem;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.media.ThumbnailItem;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Most mutating and lookup methods are synchronized on the single instance, so calls between them
 * (insert to existsForTag, deleteByFiles to deleteByFile) re-enter the same lock.
 */
public class TagFileDao {
    public static final String COLUMN_CLOUD_FILE_ID = "cloud_file_id";
    public static final String COLUMN_LOCAL_FILE_ID = "local_file_id";
    public static final String COLUMN_TAG_ID = "tag_id";
    public static final String COLUMN_TAG_TYPE = "tag_type";
    /**
     * the orderTime is the file's dateAdded
     */
    public static final String COLUMN_ORDER_TIME = "order_time";
    public static final String COLUMN_CLOUD_ID = "cloud_id";
    public static final String COLUMN_CLOUD_TYPE = "cloud_type";
    public static final String COLUMN_CLOUD_USER_ID = "cloud_user_id";

    /**
     * Every SQL statement in this class is built from this name, so a subclass or caller that
     * changes it redirects all reads and writes.
     */
    protected String tableName = "tag_file";
    
    /**
     * The order is part of the contract: buildTagInfo reads index 0 as cloud_file_id and index 1
     * as local_file_id, and getTagIdsOfFile reads index 2 as tag_id. Reordering this array breaks
     * those reads without any error.
     */
    final static String[] COLUMNS = new String[] {
        COLUMN_CLOUD_FILE_ID,
        COLUMN_LOCAL_FILE_ID,
        COLUMN_TAG_ID,
        COLUMN_TAG_TYPE,
        COLUMN_ORDER_TIME,
        COLUMN_CLOUD_ID,
        COLUMN_CLOUD_TYPE,
        COLUMN_CLOUD_USER_ID,
    };

    private static final String TAG = TagFileDao.class.getSimpleName();

    /**
     * Created lazily by the first getInstance call and then reused for the life of the process.
     */
    private static TagFileDao instance = null;

    private TagFileDao() {
    }

    public static TagFileDao getInstance() {
        if (instance == null) {
            instance = new TagFileDao();
        }
        
        return instance;
    }
    
    /**
     * Counts the rows carrying TableTag.favorTagId that belong to a known cloud user or are local,
     * using queryByTagIdForUsers. Any exception yields 0, and the cursor is closed in finally.
     */
    public static int countAll() {
        Cursor cursor = null;
        int count = 0;

        try {
            TagFileDao dao = TagFileDao.getInstance();
            CacheDatabase cacheDb = CacheDatabase.getInstance();
            cursor = dao.queryByTagIdForUsers(cacheDb, TableTag.favorTagId);
            if (null != cursor) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        
        return count;
    }

    /*
     * create sql table.
     */
    public final void createTable(SQLiteDatabase db) {
        // The table has no primary key or unique constraint, so duplicate file and tag pairs are
        // kept out only by the existence check in insert.
        String sql = "CREATE TABLE " + tableName + "("
                + COLUMN_CLOUD_FILE_ID + " TEXT,"
                + COLUMN_LOCAL_FILE_ID + " INTEGER,"
                + COLUMN_TAG_ID + " INTEGER,"
                + COLUMN_TAG_TYPE + " INTEGER,"
                + COLUMN_ORDER_TIME + " INTEGER,"
                + COLUMN_CLOUD_ID + " TEXT,"
                + COLUMN_CLOUD_TYPE + " TEXT,"
                + COLUMN_CLOUD_USER_ID + " TEXT"
                + ");";
        
        db.execSQL(sql);
    }

    /*
     * update sql table.
     */
    public final void upgradeTable(SQLiteDatabase db, int version) {
        // The version is clamped so that any version of 5 or more keeps the table as it is.
        // Anything lower drops and recreates it, losing all rows. For example, version 3 falls to
        // default and rebuilds; version 7 becomes 5 and does nothing.
        if (version >= 5) {
            version = 5;
        }

        switch (version) {
            case 5:
                break;

            default:
                db.execSQL("DROP TABLE IF EXISTS " + tableName);
                createTable(db);
        }
    }
    
    /**
     * Deletes only the local rows for the tag, meaning those whose local_file_id is not 0; cloud
     * rows with the same tag stay. Returns 0 without touching the database when tagId is 0 or
     * less.
     */
    public final int deleteByTagId(CacheDatabase cacheDb, long tagId) {
        int count = 0;
        
        if (null != cacheDb && tagId > 0) {
            SQLiteDatabase db = CacheDatabase.getWritableDb();
            if (null != db) {
                String whereClause = COLUMN_TAG_ID + "=? AND " + COLUMN_LOCAL_FILE_ID + "<>0";
                String[] whereArgs = {String.valueOf(tagId)};
                count = db.delete(tableName, whereClause, whereArgs);
            }
        }
        
        return count;
    }
    
    /**
     * At least one id must be present, or the method returns false without querying. The tag type
     * is matched by its enum ordinal, which is also how insert stores it, so reordering the
     * TableTag.TYPE constants changes the meaning of rows already stored.
     */
    private synchronized boolean existsByTagType(CacheDatabase cacheDb, long localFileId, 
            String cloudFileId, String cloudUserId, TableTag.TYPE tagType) {
        boolean exists = false;
        
        Cursor cursor = null;
        if (null != cacheDb && (!TextUtils.isEmpty(cloudFileId) || !TextUtils.isEmpty(cloudUserId) || localFileId > 0)) {
            SQLiteDatabase db = CacheDatabase.getWritableDb();
            if (null == db) {
                return false;
            }

            String where = "";
            String[] whereArgs = null;
            if (null != cloudFileId && null != cloudUserId) {
                // cloud
                where = COLUMN_CLOUD_FILE_ID + "=? AND " + COLUMN_CLOUD_USER_ID + "=? AND " + COLUMN_TAG_TYPE + "=?";
                String[] tempArgs = {
                        cloudFileId,
                        cloudUserId,
                        String.valueOf(tagType.ordinal())
                };
                whereArgs = tempArgs;
            } else {
                // local
                where = COLUMN_LOCAL_FILE_ID + "=? AND " + COLUMN_TAG_TYPE + "=?";
                String[] tempArgs = {
                        String.valueOf(localFileId),
                        String.valueOf(tagType.ordinal())
                };
                whereArgs = tempArgs;
            }
            // A null projection fetches every column, but only the presence of a first row is
            // used.
            cursor = db.query(tableName, null, where, whereArgs, null, null, null);
            try {
                if (null != cursor && cursor.moveToFirst()) {
                    exists = true;
                }
            } catch (Exception e) {
            } finally {
                MediaUtils.closeQuietly(cursor);
            }
        }
        
        return exists;
    }
    
    /**
     * Deletes inside one transaction. If any deletion throws, setTransactionSuccessful is skipped,
     * so endTransaction rolls back every deletion made so far and the method returns 0. Only items
     * whose rotation field equals 1 are processed. For example, items with rotation 1, 0 and 1,
     * each matching two rows, return 4.
     */
    public final synchronized int deleteByFiles(CacheDatabase cacheDb, List<PhotoItem> items) {
        if (null == cacheDb || null == items) {
            return 0;
        }

        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (null == db) {
            return 0;
        }

        int count = 0;
        db.beginTransaction();
        try {
            for (PhotoItem item : items) {
                if (null != item && 1 == item.rotation) {
                    count += deleteByFile(cacheDb, item);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        } finally {
            db.endTransaction();
        }

        return count;
    }

    /**
     * Removes every tag row for the file, whatever its tag.
     */
    public final synchronized int deleteByFile(CacheDatabase cacheDb, PhotoItem item) {
        int count = 0;
        
        if (null == cacheDb || null == item) {
            return count;
        }

        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (null == db) {
            return count;
        }

        final String cloudFileId = item.url;
        final String cloudUserId = item.localPath;
        final long localFileId = item.uploadTime;

        String whereClause = "";
        String[] whereArgs = null;
        if (null != cloudFileId && null != cloudUserId) {
            // cloud
            whereClause = COLUMN_CLOUD_FILE_ID + "=? AND " + COLUMN_CLOUD_USER_ID + "=?";
            String[] tempArgs = {
                    cloudFileId,
                    cloudUserId
            };
            whereArgs = tempArgs;
        } else {
            // local
            whereClause = COLUMN_LOCAL_FILE_ID + "=?";
            String[] tempArgs = {
                    String.valueOf(localFileId)
            };
            whereArgs = tempArgs;
        }
        // The return value is the number of rows SQLite deleted, which is 0 when nothing matched.
        count = db.delete(tableName, whereClause, whereArgs);
        
        return count;
    }

    /**
     * Acts only when both cloud ids are non-null; otherwise it returns 0 without issuing a delete.
     */
    public final synchronized int deleteByCloudFile(CacheDatabase cacheDb, String cloudFileId, String cloudUserId) {
        int count = 0;

        if (null != cacheDb) {
            SQLiteDatabase db = CacheDatabase.getWritableDb();
            if (null != db) {
                String whereClause = null;
                String[] whereArgs = null;
                if (null != cloudFileId && null != cloudUserId) {
                    // cloud
                    whereClause = COLUMN_CLOUD_FILE_ID + "=? AND " + COLUMN_CLOUD_USER_ID + "=?";
                    String[] tempArgs = {
                            cloudFileId,
                            cloudUserId
                    };
                    whereArgs = tempArgs;
                    count = db.delete(tableName, whereClause, whereArgs);
                }
            }
        }
        
        return count;
    }
    
    /**
     * Uses the same cloud-or-local addressing as deleteByFile, narrowed to a single tag id. A
     * tagId of 0 or less returns 0.
     */
    public final synchronized int deleteByFileAndTag(CacheDatabase cacheDb, PhotoItem item, long tagId) {
        int count = 0;
        
        if (null == cacheDb || null == item || tagId <= 0) {
            return count;
        }
        
        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (null == db) {
            return count;
        }

        final String cloudFileId = item.url;
        final String cloudUserId = item.localPath;
        final long localFileId = item.uploadTime;

        String whereClause = "";
        String[] whereArgs = null;
        if (null != cloudFileId && null != cloudUserId) {
            // cloud
            whereClause = COLUMN_CLOUD_FILE_ID + "=? AND " + COLUMN_CLOUD_USER_ID + "=? AND " + COLUMN_TAG_ID + " =?";
            String[] tempArgs = {
                    cloudFileId,
                    cloudUserId,
                    String.valueOf(tagId)
            };
            whereArgs = tempArgs;
        } else {
            // local
            whereClause = COLUMN_LOCAL_FILE_ID + "=? AND " + COLUMN_TAG_ID + " =?";
            String[] tempArgs = {
                    String.valueOf(localFileId),
                    String.valueOf(tagId)
            };
            whereArgs = tempArgs;
        }
        count = db.delete(tableName, whereClause, whereArgs);

        return count;
    }
    
    /**
     * When both cloudType and cloudUserId are non-null, returns that cloud user's rows for the
     * tag. Otherwise it returns only the local rows, those with local_file_id not 0. Rows come
     * newest first by order_time. Returns null when tagId is 0 or less or there is no database,
     * and the caller must close any returned cursor.
     */
    public final synchronized Cursor queryByTagId(CacheDatabase cacheDb, long tagId, String cloudType, String cloudUserId) {
        Cursor cursor = null;
        
        if (null != cacheDb && tagId > 0) {
            SQLiteDatabase db = CacheDatabase.getWritableDb();
            if (null == db) {
                return cursor;
            }

            String whereClause = "";
            String[] whereArgs = null;
            if (null != cloudType && null != cloudUserId) {
                whereClause = COLUMN_TAG_ID + "=? AND " + COLUMN_CLOUD_TYPE + "=? AND " + COLUMN_CLOUD_USER_ID + "=?";
                String[] tempArgs = {String.valueOf(tagId), cloudType, cloudUserId};
                whereArgs = tempArgs;
            } else {
                whereClause = COLUMN_TAG_ID + "=? AND " + COLUMN_LOCAL_FILE_ID + "<>0";
                String[] tempArgs = {String.valueOf(tagId)};
                whereArgs = tempArgs;
            }
            cursor = db.query(tableName, COLUMNS, whereClause, whereArgs, null, null, COLUMN_ORDER_TIME + " DESC");
        }
        
        return cursor;
    }
    
    /**
     * Returns the tag's rows for every cloud account listed by CloudDao together with all local
     * rows, newest first. The caller must close the cursor.
     */
    public final synchronized Cursor queryByTagIdForUsers(CacheDatabase cacheDb, long tagId) {
        Cursor cursor = null;
        
        if (null != cacheDb && tagId > 0) {
            SQLiteDatabase db = CacheDatabase.getWritableDb();
            if (null == db) {
                return cursor;
            }

            ArrayList<CloudRecord> records = CloudDao.getInstance().queryAll(cacheDb);
            // With no cloud user records only the local rows with the tag are returned.
            if (null == records || records.isEmpty()) {
                return queryByTagId(cacheDb, tagId, null, null);
            }

            ArrayList<String> userIds = new ArrayList<String>();
            String whereClause = "";

            // The tag id goes in first because it binds to the first placeholder. User ids follow
            // in the same order as their placeholders.
            userIds.add(String.valueOf(tagId));
            // This builds one placeholder per cloud user, with the tag id bound first. For
            // example, two users give "tag_id=? AND ( cloud_user_id IN (?,?) OR local_file_id<>0
            // )" with arguments {tagId, user1, user2}.
            whereClause = COLUMN_TAG_ID + "=?" + " AND " + " ( " + COLUMN_CLOUD_USER_ID + "  IN (";
            final int size = records.size();
            for (int i = 0; i < size; i++) {
                if (0 == i) {
                    whereClause += "?";
                } else {
                    whereClause += ",?";
                }

                final CloudRecord record = records.get(i);
                userIds.add(record.userId);
            }
            whereClause += ") OR " + COLUMN_LOCAL_FILE_ID + "<>0 )";

            // The arguments are copied into an array because SQLiteDatabase.query takes String[].
            // Its length is the user count plus one.
            String[] whereArgs = new String[userIds.size()];
            for (int i=0; i<userIds.size(); i++) {
                whereArgs[i] = userIds.get(i);
            }

            cursor = db.query(tableName, COLUMNS, whereClause, whereArgs, null, null, COLUMN_ORDER_TIME + " DESC");
        }
        
        return cursor;
    }
    
    /**
     * Returns rows of the given tag type whose local_file_id is not 0, in no set order. The zero
     * is passed as a bound argument rather than written into the SQL.
     */
    public final Cursor queryByType(CacheDatabase cacheDb, TableTag.TYPE tagType) {
        Cursor cursor = null;
        
        if (null != cacheDb && null != tagType) {
            SQLiteDatabase db = CacheDatabase.getWritableDb();
            if (null == db) {
                return cursor;
            }

            String where = COLUMN_TAG_TYPE + "=? AND " + COLUMN_LOCAL_FILE_ID + "<>?";
            String[] whereArgs = new String[] {
                String.valueOf(tagType.ordinal()), String.valueOf(0)
            };
            cursor = db.query(tableName, COLUMNS, where, whereArgs, null, null, null);
        }
        
        return cursor;
    }

    /**
     * Finds the file's first LOCATION-type row and resolves its tag id to a name through TableTag.
     * Returns null when there is no such row, the stored tag id is 0 or less, or the query throws.
     */
    public final synchronized String getLocationTagName(CacheDatabase cacheDb, PhotoItem item) {
        String name = null;

        final int type = TableTag.TYPE.LOCATION.ordinal();
        if (null == cacheDb || null == item) {
            return name;
        }
        
        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (db == null) {
            return name;
        }

        // without cloud or local ids no query is run
        String whereClause = null;
        String[] whereArgs = null;
        if (null != item.url && null != item.localPath) {
            whereClause = COLUMN_CLOUD_FILE_ID + "=? AND " + COLUMN_CLOUD_USER_ID + "=? AND " + COLUMN_TAG_TYPE + "=?";
            String[] tempArgs = new String[] {
                    item.url, item.localPath, String.valueOf(type)
            };
            whereArgs = tempArgs;
        } else if (item.uploadTime > 0) {
            whereClause = COLUMN_LOCAL_FILE_ID + "=? AND "  + COLUMN_TAG_TYPE + "=?";
            String[] tempArgs = new String[] {
                    String.valueOf(item.uploadTime), String.valueOf(type)
            };
            whereArgs = tempArgs;
        }

        if (null == whereClause) {
            return name;
        }

        long tagId = 0;
        // Only tag_id is projected, so it is read from column 0.
        Cursor cursor = db.query(tableName, new String[] {COLUMN_TAG_ID}, whereClause, whereArgs, null, null, null);
        try {
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    tagId = cursor.getLong(0);
                    if (tagId > 0) {
                        name =
                                TableTag.getInstance()
                                        .getNameById(CacheDatabase.getInstance(), tagId);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            MediaUtils.closeQuietly(cursor);
        }

        return name;
    }
    
    /**
     * Builds a PhotoAlbum summary for one tag. dateModified holds the tag id, displayName the tag
     * name, selectedIndex the LOCATION ordinal and cachedSize the row count. The cover is taken
     * from the first, newest row. A non-null cloudUserId is a key pair that
     * CloudUtils.splitKeyPair splits into the cloud type at index 0 and the user id at index 1. If
     * the cursor is null or empty, the album keeps its name but gets no count or cover.
     */
    public final PhotoAlbum buildTagInfo(CacheDatabase cacheDb, long tagId, String cloudUserId, ActivityHost host) {
        String cloudType = null;
        if (null != cloudUserId) {
            String[] values = CloudUtils.splitKeyPair(cloudUserId);
            cloudType = values[0];
            cloudUserId = values[1];
        }

        PhotoAlbum tagInfo = new PhotoAlbum();

        Cursor cursor = queryByTagId(cacheDb, tagId, cloudType, cloudUserId);
        tagInfo.dateModified = tagId;
        tagInfo.displayName = TableTag.getInstance().getNameById(cacheDb, tagId);
        tagInfo.selectedIndex = TableTag.TYPE.LOCATION.ordinal();
        try {
            if (null != cursor && cursor.moveToFirst()) {
                // The count covers all matching rows, while the cover below comes only from the
                // current first row, which is the newest because queryByTagId sorts by order_time
                // DESC.
                tagInfo.cachedSize = cursor.getCount();

                if (null != cloudType && null != cloudUserId) {
                    // Column 0 of COLUMNS is cloud_file_id, and it is resolved to a CloudPhotoItem
                    // through TableFile.
                    String cloudFileId = cursor.getString(0);
                    if (null != cloudFileId) {
                        CloudPhotoItem cloudItem =
                                TableFile.getInstance().findByCloudFileId(CacheDatabase.getInstance(), cloudFileId, cloudUserId, host);
                        if (null != cloudItem) {
                            tagInfo.cover = cloudItem;
                        }
                    }
                } else {
                    ThumbnailItem item = null;
                    // Column 1 of COLUMNS is local_file_id. It is first tried as a photo; only if
                    // isLocal reports false is it tried as a video. When neither matches, the
                    // album gets no cover.
                    long galleryId = cursor.getLong(1);
                    if (galleryId > 0) {
                        LocalPhotoItem photoItem = new LocalPhotoItem(host);
                        photoItem.uploadTime = galleryId;
                        if (photoItem.isLocal()) {
                            item = photoItem;
                        } else {
                            LocalVideoItem videoItem = new LocalVideoItem(host);
                            videoItem.uploadTime = galleryId;
                            if (videoItem.isLocal()) {
                                item = videoItem;
                            }
                        }

                        if (null != item) {
                            tagInfo.cover = item;
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            MediaUtils.closeQuietly(cursor);
        }

        return tagInfo;
    }

    /**
     * Counts rows of the tag type for one cloud type and user. The cursor fetches full rows and
     * only its size is used; an empty result stays 0 because moveToFirst fails.
     */
    public final int countByCloudUser(CacheDatabase cacheDb, String cloudType, String cloudUserId, TableTag.TYPE tagType) {
        int count = 0;

        if (null != cacheDb) {
            SQLiteDatabase db = CacheDatabase.getWritableDb();
            if (null == db) {
                return count;
            }

            String where = COLUMN_TAG_TYPE + "=? AND " + COLUMN_CLOUD_TYPE + "=? AND " + COLUMN_CLOUD_USER_ID + "=?";
            String[] whereArgs = {
                    String.valueOf(tagType.ordinal()), cloudType, cloudUserId
            };
            Cursor cursor = db.query(tableName, COLUMNS, where, whereArgs, null, null, null);
            try {
                if (null != cursor && cursor.moveToFirst()) {
                    count = cursor.getCount();
                }
            } catch (Exception e) {
            } finally {
                MediaUtils.closeQuietly(cursor);
            }
        }

        return count;
    }
    
    /**
     * Removes every tag row for one local file. An id of 0 or less does nothing and returns 0.
     */
    public final synchronized int deleteByLocalFileId(CacheDatabase cacheDb, long localFileId) {
        int count = 0;
        
        if (null != cacheDb && localFileId > 0) {
            SQLiteDatabase db = CacheDatabase.getWritableDb();
            if (null != db) {
                String whereClause = COLUMN_LOCAL_FILE_ID + "=?";
                String[] whereArgs = {String.valueOf(localFileId)};
                count = db.delete(tableName, whereClause, whereArgs);
            }
        }
        
        return count;
    }

    /**
     * Checks for a FAVOR-type row for the item. The instanceof checks run in order, so an item
     * that is a ThumbnailItem is always matched by local id, even if it is also a CloudPhotoItem.
     */
    public final boolean isFavor(CacheDatabase cacheDb, PhotoItem item) {
        boolean result = false;

        Cursor cursor = null;
        if (null != cacheDb && null != item) {
            SQLiteDatabase db = CacheDatabase.getWritableDb();
            if (null == db) {
                return false;
            }

            String where = null;
            String[] whereArgs = null;
            if (item instanceof ThumbnailItem) {
                where = COLUMN_LOCAL_FILE_ID + "=? AND " + COLUMN_TAG_TYPE + "=?";
                String[] tempArgs = {
                        String.valueOf(item.uploadTime), String.valueOf(TableTag.TYPE.FAVOR.ordinal())
                };
                whereArgs = tempArgs;
            } else if (item instanceof CloudPhotoItem) {
                where =
                        COLUMN_CLOUD_FILE_ID + "=? AND " + COLUMN_CLOUD_USER_ID + "=? AND " + COLUMN_TAG_TYPE
                                + "=?";
                String[] tempArgs = {
                        item.url, item.localPath, String.valueOf(TableTag.TYPE.FAVOR.ordinal())
                };
                whereArgs = tempArgs;
            }
            cursor = db.query(tableName, null, where, whereArgs, null, null, null);
            try {
                if (null != cursor && cursor.moveToFirst()) {
                    result = true;
                }
            } catch (Exception e) {
            } finally {
                MediaUtils.closeQuietly(cursor);
            }
        }

        return result;
    }
    
    /**
     * The item must not be null, because its fields are read before any check.
     */
    public final synchronized  boolean existsForTag(CacheDatabase cacheDb, PhotoItem item, long tagId) {
        return existsByTagId(cacheDb, item.uploadTime, item.url, item.localPath, tagId);
    }
    
    /**
     * Works like existsByTagType but matches one tag id, and also returns false when tagId is 0 or
     * less. insert relies on it to avoid adding a second row for the same file and tag.
     */
    private synchronized boolean existsByTagId(CacheDatabase cacheDb, long localFileId, 
            String cloudFileId, String cloudUserId, long tagId) {
        boolean exists = false;
        
        Cursor cursor = null;
        if (null != cacheDb && (!TextUtils.isEmpty(cloudFileId) || !TextUtils.isEmpty(cloudUserId) || localFileId > 0) && tagId > 0) {
            SQLiteDatabase db = CacheDatabase.getWritableDb();
            if (null == db) {
                return false;
            }

            String where = "";
            String[] whereArgs = null;
            if (null != cloudFileId && null != cloudUserId) {
                // cloud
                where = COLUMN_CLOUD_FILE_ID + "=? AND " + COLUMN_CLOUD_USER_ID + "=? AND " + COLUMN_TAG_ID + " =?";
                String[] tempArgs = {
                        cloudFileId,
                        cloudUserId,
                        String.valueOf(tagId)
                };
                whereArgs = tempArgs;
            } else {
                // local
                where = COLUMN_LOCAL_FILE_ID + "=? AND " + COLUMN_TAG_ID + " =?";
                String[] tempArgs = {
                        String.valueOf(localFileId),
                        String.valueOf(tagId)
                };
                whereArgs = tempArgs;
            }
            cursor = db.query(tableName, null, where, whereArgs, null, null, null);
            try {
                if (null != cursor && cursor.moveToFirst()) {
                    exists = true;
                }
            } catch (Exception e) {
            } finally {
                MediaUtils.closeQuietly(cursor);
            }
        }
        
        return exists;
    }

    /**
     * The item must not be null; its fields are read before any check.
     */
    public final synchronized  boolean existsForType(CacheDatabase cacheDb, PhotoItem item, TableTag.TYPE tagType) {
        return existsByTagType(cacheDb, item.uploadTime, item.url, item.localPath, tagType);
    }
    
    /**
     * Collects the tag ids of every row for the file whose tag_type equals 1, in cursor order.
     * Returns null, not an empty array, when there are no rows, no database or an exception. For
     * example, two matching rows with tags 4 and 9 give {4, 9}.
     */
    public final synchronized long[] getTagIdsOfFile(CacheDatabase cacheDb, PhotoItem item) {
        long[] tagIds = null;

        final int type = 1;
        if (null == cacheDb || null == item) {
            return null;
        }

        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (db == null) {
            return null;
        }

        // without cloud or local ids the query has no selection
        String whereClause = null;
        String[] whereArgs = null;
        if (null != item.url && null != item.localPath) {
            whereClause = COLUMN_CLOUD_FILE_ID + "=? AND " + COLUMN_CLOUD_USER_ID + "=? AND "
                    + COLUMN_TAG_TYPE + "=?";
            String[] tempArgs =
                    new String[] {
                            item.url, item.localPath, String.valueOf(type)
                    };
            whereArgs = tempArgs;
        } else if (item.uploadTime > 0) {
            whereClause = COLUMN_LOCAL_FILE_ID + "=? AND " + COLUMN_TAG_TYPE + "=?";
            String[] tempArgs = new String[] {
                    String.valueOf(item.uploadTime), String.valueOf(type)
            };
            whereArgs = tempArgs;
        }

        Cursor cursor = db.query(tableName, COLUMNS, whereClause, whereArgs, null, null, null);
        try {
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int count = cursor.getCount();
                    tagIds = new long[count];
                    for (int i = 0; i < count; i++) {
                        // Index 2 of COLUMNS is tag_id. moveToNext advances once per element, so
                        // the loop reads exactly getCount rows.
                        tagIds[i] = cursor.getLong(2);
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            MediaUtils.closeQuietly(cursor);
        }

        return tagIds;
    }
    
    /**
     * Counts rows of the tag type whose file appears in the "file" table with the requested
     * file_type, using a subquery. The cloud clause has four placeholders and the local clause
     * three. The type argument chooses the bound arguments: "photo" and "video" give three,
     * matching the local clause; "favor/image" and "favor/video" give four, matching the cloud
     * clause. A caller therefore pairs a cloud type and user with a favor type, and passes neither
     * with a plain type.
     */
    public final int countByType(CacheDatabase cacheDb, TableTag.TYPE tagType, String type, String cloudType, String cloudUserId) {
        Cursor cursor = null;
        int count = 0;

        if (null != cacheDb && null != tagType) {
            SQLiteDatabase db = CacheDatabase.getWritableDb();
            if (null == db) {
                return count;
            }

            String where = "";
            String[] whereArgs = null;
            if (null != cloudType && null != cloudUserId) {
                where = "tag_file.tag_type=? AND tag_file.cloud_type=? AND "
                        + "tag_file.cloud_user_id=? AND "
                        + "tag_file.cloud_file_id in (select file.cloud_file_id from file where file_type=?)";
            } else {
                where =
                        "tag_file.tag_type=? AND "
                                + "tag_file.local_file_id in (select file.local_media_id FROM file"
                                + " WHERE file.file_type=? AND file.local_media_id<>?)";
            }

            if ("photo".equals(type)) {
                String[] args = {
                        String.valueOf(tagType.ordinal()), "photo", String.valueOf(0)
                };
                whereArgs = args;
            } else if ("video".equals(type)) {
                // For example, type "video" with no cloud user binds {ordinal, "video", "0"} to
                // the local clause.
                String[] args = {
                        String.valueOf(tagType.ordinal()), "video", String.valueOf(0)
                };
                whereArgs = args;
            } else if ("favor/image".equals(type)) {
                String[] args = {
                        String.valueOf(tagType.ordinal()), cloudType, cloudUserId, "photo"
                };
                whereArgs = args;
            } else if ("favor/video".equals(type)) {
                String[] args = {
                        String.valueOf(tagType.ordinal()), cloudType, cloudUserId, "video"
                };
                whereArgs = args;
            }

            cursor =
                    db.rawQuery("SELECT count(*) FROM " + tableName + " WHERE " + where,
                            whereArgs);
            try {
                if (null != cursor && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
            } finally {
                MediaUtils.closeQuietly(cursor);
            }
        }
        
        return count;
    }
    
    /**
     * Counts local rows of the tag type whose local_file_id matches a local_media_id in "file"
     * with the given file_type. "favor/image" maps to file_type "photo" and "favor/video" to
     * "video".
     */
    public final int countFavor(CacheDatabase cacheDb, TableTag.TYPE tagType, String type) {
        Cursor cursor = null;
        int count = 0;

        if (null != cacheDb && null != tagType) {
            SQLiteDatabase db = CacheDatabase.getWritableDb();
            if (null == db) {
                return count;
            }

            String where = "";
            String[] whereArgs = null;
            where = "tag_file.tag_type=? AND "
                    + "tag_file.local_file_id in (select file.local_media_id"
                    + " FROM file"
                    + " WHERE file.file_type=?)";

            if ("favor/image".equals(type)) {
                String[] tempArgs = null;
                String[] args = {
                        String.valueOf(tagType.ordinal()), "photo"
                };
                tempArgs = args;
                whereArgs = tempArgs;
            } else if ("favor/video".equals(type)) {
                String[] tempArgs = null;
                String[] args = {
                        String.valueOf(tagType.ordinal()), "video"
                };
                tempArgs = args;
                whereArgs = tempArgs;
            }

            cursor =
                    db.rawQuery("SELECT count(*) FROM " + tableName + " WHERE " + where,
                            whereArgs);
            try {
                if (null != cursor && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
            } finally {
                MediaUtils.closeQuietly(cursor);
            }
        }

        return count;
    }

    /**
     * Adds a row only when existsForTag finds no row for the same file and tag id. Returns the new
     * row id, 0 when the row already exists or the input is rejected, and -1 when
     * SQLiteDatabase.insert fails. Beyond the id mapping shared with the other methods, order_time
     * comes from item.dateAdded, cloud_id from item.thumbUrl and cloud_type from item.name.
     */
    public final synchronized long insert(CacheDatabase cacheDb, PhotoItem item, long tagId, TableTag.TYPE tagType) {
        long id = 0;
        
        if (null == cacheDb || null == item || tagId <= 0) {
            return id;
        }

        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (null == db) {
            return id;
        }

        if (!existsForTag(cacheDb, item, tagId)) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_CLOUD_FILE_ID, item.url);
            values.put(COLUMN_LOCAL_FILE_ID, item.uploadTime);
            values.put(COLUMN_TAG_ID, String.valueOf(tagId));
            // The stored tag type is the enum ordinal, matching how existsByTagType, queryByType
            // and the count methods compare it.
            values.put(COLUMN_TAG_TYPE, tagType.ordinal());
            values.put(COLUMN_ORDER_TIME, item.dateAdded);
            values.put(COLUMN_CLOUD_ID, item.thumbUrl);
            values.put(COLUMN_CLOUD_TYPE, item.name);
            values.put(COLUMN_CLOUD_USER_ID, item.localPath);

            id = db.insert(tableName, null, values);
        }
        
        return id;
    }

}
