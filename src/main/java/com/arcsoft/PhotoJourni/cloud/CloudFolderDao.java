/*
 * Stores cloud folder records in a SQLite table named folder, where a row is found by the pair of
 * cloud folder id and cloud user id. PhotoItem fields carry the values: url holds the folder id,
 * localPath the user id, thumbUrl the cloud id, name the cloud type, and location, author and
 * caption the three share fields. saveFolder writes that mapping and queryFolder reads it back.
 * Apart from createTable and upgrade, which take the SQLiteDatabase directly, the methods get the
 * connection from CacheDatabase.getWritableDb() and only null-check the passed CacheDatabase.
 * Batch save and delete run inside one transaction and report 0 when any step throws.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

import java.io.File;
import java.util.List;

public class CloudFolderDao {

    private static final String TAG = CloudFolderDao.class.getSimpleName();
    /**
     * Lazily created by getInstance; the synchronized methods lock on this single instance, so
     * calls made through it run one at a time.
     */
    private static CloudFolderDao instance = null;
    private String tableName = "folder";
    /**
     * The order matches the table's columns and queryFolder reads by index against it: 1 is
     * cloud_folder_id, 4 cloud_user_id, 5 name, and so on.
     */
    static final String[] columns = {"folder_id", "cloud_folder_id", "cloud_id", "cloud_type","cloud_user_id", "name","modify_time", "share_from_id", "share_from_name", "share_from_permission"};


    private CloudFolderDao() {
    }

    public static CloudFolderDao getInstance() {
        if (instance == null) {
            instance = new CloudFolderDao();
        }

        return instance;
    }

    /**
     * Reports whether a row exists with folder.url as cloud_folder_id and folder.localPath as
     * cloud_user_id. saveFolder uses it to choose between insert and update. A read error counts
     * as absent.
     */
    private synchronized boolean hasFolder(CacheDatabase database, PhotoItem folder) {
        if (null == database || null == folder) {
            return false;
        }

        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (null == db) {
            return false;
        }

        String[] args = {folder.url, folder.localPath};
        boolean isExist = false;
        Cursor c = db.query(tableName, null, "cloud_folder_id=? AND cloud_user_id=?", args, null, null, null);
        if (null != c) {
            try {
                if (c.moveToFirst()) {
                    isExist = true;
                }
            } catch (Exception e) {
                isExist = false;
            } finally {
                MediaUtils.closeQuietly(c);
            }
        }

        return isExist;
    }

    /**
     * Matches on cloud_folder_id alone, so every row carrying that folder id is renamed, whatever
     * its user. Returns the number of rows changed, or 0 when an argument or the connection is
     * null.
     */
    public final synchronized int updateFolderName(CacheDatabase database, PhotoItem folder, String newName) {
        if (null == database || null == folder) {
            return 0;
        }

        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (null == db) {
            return 0;
        }

        String[] args = {folder.url};
        ContentValues values = new ContentValues();
        values.put("name", newName);
        return db.update(tableName, values, "cloud_folder_id=?", args);
    }

    public final synchronized int deleteFolder(CacheDatabase database, PhotoAlbum album) {
        if (null == database || null == album) {
            return 0;
        }

        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (null == db) {
            return 0;
        }

        // The album title is bound as cloud_folder_id and accountId as cloud_user_id.
        String[] whereArgs = new String[]{album.title, album.accountId};

        return db.delete(tableName, "cloud_folder_id=? AND cloud_user_id=?", whereArgs);
    }

    /**
     * Saves each list element whose rotation is 2 through saveFolder and counts the calls that
     * returned a positive row id. saveFolder returns 0 after updating an existing row, so the
     * count covers new inserts only: three folders with one already stored yield 2. saveFolder is
     * synchronized on the same instance, which Java allows because monitors are reentrant.
     */
    public final synchronized int saveAll(CacheDatabase database, List<PhotoItem> list) {
        if (null == database || null == list) {
            return 0;
        }

        if (list.size() <= 0) {
            return 0;
        }
        int result = 0;
        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (null == db) {
            return 0;
        }

        // If any save throws, setTransactionSuccessful is skipped, endTransaction rolls back the
        // whole batch and the method returns 0.
        db.beginTransaction();
        try {
            for (PhotoItem folder : list) {
                // only items of type 2 are folders
                if (2 == folder.rotation) {
                    CacheDatabase cacheDatabase = CacheDatabase.getInstance();
                    long rowId = saveFolder(cacheDatabase, folder);
                    if (rowId > 0) {
                        result++;
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        } finally {
            db.endTransaction();
        }

        return result;
    }

    /**
     * Builds a CloudPhotoItem from the first row matching folder id and user id. Returns null when
     * no row matches or reading fails. Fields are filled by column index per the columns array,
     * the reverse of saveFolder's mapping; modify_time is not read.
     */
    public final synchronized CloudPhotoItem queryFolder(CacheDatabase database, String folderId, String cloudUserId, ActivityHost host) {
        if (null == database || null == folderId || null == cloudUserId) {
            return null;
        }
        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (null == db) {
            return null;
        }

        CloudPhotoItem cloudPhotoItem = null;
        String[] whereArgs = {folderId, cloudUserId};
        Cursor c = null;
        try {
            c = db.query(tableName, columns, "cloud_folder_id=? AND cloud_user_id=?", whereArgs, null, null, null);
            if (c != null && c.moveToFirst() ) {
                cloudPhotoItem = new CloudPhotoItem(host);
                cloudPhotoItem.url = c.getString(1);  //folder id
                cloudPhotoItem.displayName = c.getString(5);
                cloudPhotoItem.thumbUrl = c.getString(2);
                cloudPhotoItem.name = c.getString(3);
                cloudPhotoItem.localPath = c.getString(4);//cloud user id
                cloudPhotoItem.location = c.getString(7);
                cloudPhotoItem.author = c.getString(8);
                cloudPhotoItem.caption = c.getString(9);
                // The key joins the user id and folder id, so user u1 and folder f9 give
                // cloud/u1/f9 when the separator is a slash.
                cloudPhotoItem.mediaKey = "cloud" + File.separator + cloudPhotoItem.localPath + File.separator + cloudPhotoItem.url;
            }
        } catch (Exception e) {
            e.printStackTrace();
            cloudPhotoItem = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return cloudPhotoItem;
    }

    /**
     * Returns the stored name for a folder and user pair, or null for empty ids, no match or a
     * read error.
     */
    public final String getFolderName(CacheDatabase database, String folderId, String userId) {
        if (null == database || TextUtils.isEmpty(folderId) || TextUtils.isEmpty(userId)) {
            return null;
        }
        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (null == db) {
            return null;
        }

        String folderName = null;
        String[] whereArgs = {folderId, userId};
        Cursor c = db.query(tableName, new String[]{"name"}, "cloud_folder_id=? AND cloud_user_id=?", whereArgs, null, null, null);
        try {
            if (c != null && c.moveToFirst() ) {
                folderName = c.getString(0);
            }
        } catch (Exception e) {
            // the name stays null when the row cannot be read
        } finally {
            MediaUtils.closeQuietly(c);
        }

        return folderName;
    }

    /**
     * Inserts the folder when hasFolder finds no row for its folder id and user id pair; otherwise
     * it overwrites all nine data columns of the matching rows. Returns the new row id from
     * insert, which is -1 if the insert fails. Returns 0 in the update case or on null input.
     */
    public final synchronized long saveFolder(CacheDatabase database, PhotoItem folder) {
        long rowId = 0;
        if (null == database || null == folder) {
            return rowId;
        }

        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (null == db) {
            return rowId;
        }
        // The table has no unique constraint on the id pair, so this check is what keeps one row
        // per folder and user.
        if (!hasFolder(database, folder)) {
            ContentValues values = new ContentValues();
            values.put("cloud_folder_id", folder.url);
            values.put("name", folder.displayName);
            values.put("modify_time", folder.startTime);
            values.put("cloud_id", folder.thumbUrl);
            values.put("cloud_type", folder.name);
            values.put("cloud_user_id", folder.localPath);
            values.put("share_from_id", folder.location);
            values.put("share_from_name", folder.author);
            values.put("share_from_permission", folder.caption);

            rowId = db.insert(tableName, null, values);
        } else {
            ContentValues values = new ContentValues();
            values.put("cloud_folder_id", folder.url);
            values.put("name", folder.displayName);
            values.put("modify_time", folder.startTime);
            values.put("cloud_id", folder.thumbUrl);
            values.put("cloud_type", folder.name);
            values.put("cloud_user_id", folder.localPath);
            values.put("share_from_id", folder.location);
            values.put("share_from_name", folder.author);
            values.put("share_from_permission", folder.caption);

            String[] whereArgs = new String[]{folder.url, folder.localPath};
            // The update matches on folder id and user id, the same pair hasFolder checks.
            db.update(tableName, values, "cloud_folder_id=? AND cloud_user_id=?", whereArgs);
        }
        return rowId;
    }

    public final void createTable(SQLiteDatabase db) {
        // folder_id is an autoincrement key that no method here sets; lookups go through
        // cloud_folder_id and cloud_user_id.
        db.execSQL("CREATE TABLE " + tableName + "("
                + "folder_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "cloud_folder_id TEXT,"
                + "cloud_id TEXT,"
                + "cloud_type TEXT,"
                + "cloud_user_id TEXT,"
                + "name TEXT,"
                + "modify_time INTEGER,"
                + "share_from_id TEXT,"
                + "share_from_name TEXT,"
                + "share_from_permission TEXT"
                + ")");
    }

    /**
     * Stored versions at or above 5 are clamped to 5 and leave the table alone. Any lower version,
     * such as 3, drops the table and recreates it empty, which discards the cached folders.
     */
    public final void upgrade(SQLiteDatabase db, int currentVersion) {
        // the table is rebuilt unless the stored version has reached 5
        int cur;
        if (currentVersion >= 5) {
            cur = 5;
        } else {
            cur = currentVersion;
        }

        if (cur == 5) {
            return;
        }

        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        createTable(db);
    }

    /**
     * Same lookup as hasFolder, but with explicit ids instead of a PhotoItem; null ids give false.
     */
    public final synchronized boolean existsFolder(CacheDatabase database, String folderId, String userId) {
        if (null == database || null == folderId || null == userId) {
            return false;
        }

        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (null == db) {
            return false;
        }

        String[] whereArgs = new String[]{folderId, userId};
        Cursor c = db.query(tableName, null, "cloud_folder_id=? AND cloud_user_id=?", whereArgs, null, null, null);
        boolean isExist = false;
        if (null != c) {
            try {
                if (c.moveToFirst()) {
                    isExist = true;
                }
            } catch (Exception e) {
                isExist = false;
            } finally {
                MediaUtils.closeQuietly(c);
            }

        }

        return isExist;
    }

    /**
     * Deletes the rows for folder.url and folder.localPath and returns the number removed.
     */
    public final synchronized int deleteFolderInfo(CacheDatabase database, PhotoItem folder) {
        if (null == database || null == folder) {
            return 0;
        }

        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (null == db) {
            return 0;
        }

        String[] whereArgs = new String[]{folder.url, folder.localPath};
        return db.delete(tableName, "cloud_folder_id=? AND cloud_user_id=?", whereArgs);
    }

    /**
     * Unlike deleteFolderInfo, this rejects empty ids as well as null ones, and a failing delete
     * is caught and reported as 0.
     */
    public final synchronized int deleteFolderByIds(CacheDatabase database, String folderId, String cloudUserId) {
        if (null == database || TextUtils.isEmpty(folderId) || TextUtils.isEmpty(cloudUserId)) {
            return 0;
        }

        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (null == db) {
            return 0;
        }

        String[] whereArgs = new String[]{folderId, cloudUserId};
        int result = 0;
        try {
            result = db.delete(tableName, "cloud_folder_id=? AND cloud_user_id=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Deletes, in one transaction, the rows of each non-null element whose rotation is 2 and sums
     * the rows removed. An exception rolls back every delete and returns 0. An empty list commits
     * an empty transaction and returns 0.
     */
    public final synchronized int deleteFolders(CacheDatabase database, List<PhotoItem> itemList) {
        if (null == database || null == itemList) {
            return 0;
        }

        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (null == db) {
            return 0;
        }

        int count = 0;
        db.beginTransaction();
        try {
            for (PhotoItem folder : itemList) {
                if (folder != null && 2 == folder.rotation) {
                    String[] whereArgs = new String[]{folder.url, folder.localPath};
                    count += db.delete(tableName, "cloud_folder_id=? AND cloud_user_id=?", whereArgs);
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
}
