/*
 * Keeps download records in a SQLite table named download_file. Each row holds a file id, user id,
 * local path, total and downloaded sizes, a state string, a task id and a finish time. fromCursor
 * and toContentValues convert between rows and DownloadFileInfo by column name, so every read path
 * that uses fromCursor queries all columns. Records are located by file id and user id, by those
 * plus filePath for the single-field updates, or by task id. Most failures are printed and
 * reported as 0, false, null or an empty list rather than thrown.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadFileDao {
    private static final String TAG = DownloadFileDao.class.getSimpleName();

    /**
     * Lazily created by getInstance; the synchronized methods lock on this instance.
     */
    private static DownloadFileDao instance = null;
    protected String tableName = "download_file";

    private DownloadFileDao() {
    }

    public static DownloadFileDao getInstance() {
        if (instance == null) {
            instance = new DownloadFileDao();
        }

        return instance;
    }

    /**
     * Looks up each column by name, so the cursor must contain all eight columns. The queries here
     * that call it pass a null projection, which selects every column.
     */
    private static DownloadFileInfo fromCursor(Cursor cursor) {
        DownloadFileInfo downloadFileInfo = new DownloadFileInfo();
        downloadFileInfo.cloudFileId = cursor.getString(cursor.getColumnIndex("cloud_file_id"));
        downloadFileInfo.cloudUserId = cursor.getString(cursor.getColumnIndex("cloud_user_id"));
        downloadFileInfo.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
        downloadFileInfo.totalSize = cursor.getLong(cursor.getColumnIndex("t_size"));
        downloadFileInfo.downloadedSize = cursor.getLong(cursor.getColumnIndex("d_size"));
        downloadFileInfo.state = cursor.getString(cursor.getColumnIndex("state"));
        downloadFileInfo.taskId = cursor.getString(cursor.getColumnIndex("task_id"));
        downloadFileInfo.downloadedTime = cursor.getLong(cursor.getColumnIndex("downloaded_time"));
        return downloadFileInfo;
    }

    private static void toContentValues(DownloadFileInfo downloadFileInfo, ContentValues values) {
        values.put("cloud_file_id", downloadFileInfo.cloudFileId);
        values.put("cloud_user_id", downloadFileInfo.cloudUserId);
        values.put("filePath", downloadFileInfo.filePath);
        values.put("t_size", downloadFileInfo.totalSize);
        values.put("d_size", downloadFileInfo.downloadedSize);
        values.put("state", downloadFileInfo.state);
        values.put("task_id", downloadFileInfo.taskId);
        values.put("downloaded_time", downloadFileInfo.downloadedTime);
    }

    /**
     * Inserts one record and returns 1 on success. SQLiteDatabase.insert returns -1 on failure and
     * exceptions are caught; both give 0.
     */
    public final synchronized int insert(CacheDatabase database, DownloadFileInfo downloadFileInfo) {
        if (database == null || downloadFileInfo == null) {
            return 0;
        }
        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (db == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        toContentValues(downloadFileInfo, values);
        int result = 0;
        try {
            long id = db.insert(tableName, null, values);
            if (id >= 0) {
                result = 1;
            } else {
                result = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Inserts all records in one transaction and returns how many were inserted, or 0 if any
     * insert failed.
     */
    public final synchronized int insertAll(CacheDatabase database, List<DownloadFileInfo> list) {
        if (null == database || null == list) {
            return 0;
        }

        int nCount = list.size();
        int nInsertCount = 0;
        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (db == null) {
            return 0;
        }
        if (nCount >= 0) {
            // Values are built before the transaction starts, so a null element throws here,
            // outside the try, and nothing is written.
            ContentValues values[] = new ContentValues[nCount];
            for (int i = 0; i < nCount; ++i) {
                values[i] = new ContentValues();
                DownloadFileInfo downloadFileInfo = list.get(i);
                toContentValues(downloadFileInfo, values[i]);
            }

            db.beginTransaction();
            try {
                for (ContentValues value : values) {
                    long result = db.insert(tableName, null, value);
                    if (result >= 0) {
                        nInsertCount++;
                    } else {
                        nInsertCount = 0;
                        // Returning from inside the try still runs finally, and endTransaction
                        // without setTransactionSuccessful rolls back the rows already inserted. A
                        // batch of 4 that fails on the 3rd leaves no rows and returns 0.
                        return nInsertCount;
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                nInsertCount = 0;
            } finally {
                db.endTransaction();
            }

        }
        return nInsertCount;
    }

    /**
     * Returns the first row for the file and user pair, or null when nothing matches or an error
     * is caught; any other rows for the same pair are ignored.
     */
    public final synchronized DownloadFileInfo findByFileAndUser(CacheDatabase cacheDatabase, String cloudFileId, String cloudUserId) {
        if (cacheDatabase == null) {
            return null;
        }

        SQLiteDatabase database = CacheDatabase.getWritableDb();
        if (database == null) {
            return null;
        }

        String[] args = {cloudFileId, cloudUserId};

        Cursor cursor = null;
        DownloadFileInfo downloadFileInfo = null;

        try {
            cursor = database.query(tableName, null, "cloud_file_id=? AND cloud_user_id=?", args, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    downloadFileInfo = fromCursor(cursor);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return downloadFileInfo;

    }

    /**
     * The table has no key, so several rows can share a file and user, for instance with different
     * filePath values, and this returns them all. The list is empty when none match or the
     * database is unavailable.
     */
    public final synchronized ArrayList<DownloadFileInfo> queryByFileAndUser(CacheDatabase cacheDatabase, String cloudFileId, String cloudUserId) {
        ArrayList<DownloadFileInfo> downloadFileInfos = new ArrayList<>();
        if (cacheDatabase == null) {
            return downloadFileInfos;
        }

        SQLiteDatabase database = CacheDatabase.getWritableDb();
        if (database == null) {
            return downloadFileInfos;
        }

        String[] args = {cloudFileId, cloudUserId};

        Cursor cursor = null;
        DownloadFileInfo downloadFileInfo = null;

        try {
            cursor = database.query(tableName, null, "cloud_file_id=? AND cloud_user_id=?", args, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        downloadFileInfo = fromCursor(cursor);
                        downloadFileInfos.add(downloadFileInfo);
                    } while (cursor.moveToNext());
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return downloadFileInfos;

    }

    /**
     * True when at least one row exists for the file and user pair; a null file id gives false.
     */
    public final synchronized boolean hasFileForUser(CacheDatabase cacheDatabase, String cloudFileId, String cloudUserId) {
        if (cacheDatabase == null || cloudFileId == null) {
            return false;
        }

        SQLiteDatabase database = CacheDatabase.getWritableDb();
        if (database == null) {
            return false;
        }

        String[] args = {cloudFileId, cloudUserId};

        boolean hasFile = false;

        Cursor cursor = database.query(tableName, null,
                "cloud_file_id=? AND cloud_user_id=?",
                args, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    hasFile = true;
                }
            } catch (Exception e) {
                hasFile = false;
            } finally {
                cursor.close();
            }
        }

        return hasFile;

    }

    /**
     * Writes only the state column of rows matching file id, user id and filePath. Returns true
     * only when exactly one row changed; zero rows, or two duplicate rows that were both updated,
     * give false.
     */
    public final synchronized boolean updateState(CacheDatabase database, DownloadFileInfo downloadFileInfo) {
        if (database == null || downloadFileInfo == null) {
            return false;
        }

        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (db == null) {
            return false;
        }

        String[] args = {downloadFileInfo.cloudFileId, downloadFileInfo.cloudUserId, downloadFileInfo.filePath};
        ContentValues values = new ContentValues();
        values.put("state", downloadFileInfo.state);

        boolean result = false;
        try {
            int row = db.update(tableName, values, "cloud_file_id=? AND cloud_user_id=? AND filePath=?", args);
            if (row == 1) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Uses the same three-column match and exactly-one-row rule as updateState, and writes only
     * downloaded_time.
     */
    public final synchronized boolean updateDownloadedTime(CacheDatabase database, DownloadFileInfo downloadFileInfo) {
        if (database == null || downloadFileInfo == null) {
            return false;
        }

        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (db == null) {
            return false;
        }

        String[] args = {downloadFileInfo.cloudFileId, downloadFileInfo.cloudUserId, downloadFileInfo.filePath};
        ContentValues values = new ContentValues();
        values.put("downloaded_time", downloadFileInfo.downloadedTime);

        boolean result = false;
        try {
            int row = db.update(tableName, values, "cloud_file_id=? AND cloud_user_id=? AND filePath=?", args);
            if (row == 1) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Uses the same match and rule as updateState, and writes only t_size.
     */
    public final synchronized boolean updateTotalSize(CacheDatabase database, DownloadFileInfo downloadFileInfo) {
        if (database == null || downloadFileInfo == null) {
            return false;
        }

        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (db == null) {
            return false;
        }

        String[] args = {downloadFileInfo.cloudFileId, downloadFileInfo.cloudUserId, downloadFileInfo.filePath};
        ContentValues values = new ContentValues();
        values.put("t_size", downloadFileInfo.totalSize);

        boolean result = false;
        try {
            int row = db.update(tableName, values, "cloud_file_id=? AND cloud_user_id=? AND filePath=?", args);
            if (row == 1) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Collects every row of a download task in the order the query returns them. An empty list
     * means no rows, no database or a caught error.
     */
    public final synchronized ArrayList<DownloadFileInfo> queryByTaskId(CacheDatabase cacheDatabase, String taskId) {
        ArrayList<DownloadFileInfo> downloadFileInfos = new ArrayList<>();
        if (cacheDatabase == null) {
            return downloadFileInfos;
        }

        SQLiteDatabase database = CacheDatabase.getWritableDb();
        if (database == null) {
            return downloadFileInfos;
        }

        String[] args = {taskId};

        Cursor cursor = null;
        DownloadFileInfo downloadFileInfo = null;

        try {
            cursor = database.query(tableName, null, "task_id=?", args, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        downloadFileInfo = fromCursor(cursor);
                        downloadFileInfos.add(downloadFileInfo);
                    } while (cursor.moveToNext());
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return downloadFileInfos;

    }

    /**
     * Removes every row for the file and user pair. Only the file id is checked for emptiness, and
     * errors are printed rather than returned.
     */
    public final synchronized void deleteByFileAndUser(CacheDatabase database, String cloudFileId, String cloudUserId) {
        if (database == null || TextUtils.isEmpty(cloudFileId)) {
            return;
        }

        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (db == null) {
            return;
        }

        String[] whereArgs = new String[]{cloudFileId, cloudUserId};
        try {
            db.delete(tableName, "cloud_file_id=? AND cloud_user_id=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final synchronized void deleteByTaskId(CacheDatabase database, String taskId) {
        if (database == null || TextUtils.isEmpty(taskId)) {
            return;
        }

        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (db == null) {
            return;
        }

        // Rows of the task whose state is download_finish_succeed are kept, so finished files stay
        // listed for queryFinished. A row whose state is NULL is kept too, because state<>? is not
        // true for NULL in SQL.
        String[] args = {taskId, "download_finish_succeed"};
        try {
            db.delete(tableName, "task_id=? AND state<>?", args);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns an open cursor of finished downloads, newest downloaded_time first. It holds only
     * four columns, so fromCursor cannot read it, and the caller must close it. Returns null when
     * the database is unavailable.
     */
    public final Cursor queryFinished(CacheDatabase database) {
        if (null == database) {
            return null;
        }

        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (null == db) {
            return null;
        }

        Cursor c = null;
        String[] columns = new String[]{"cloud_file_id", "cloud_user_id", "t_size", "downloaded_time"};
        String[] states = {"download_finish_succeed"};
        c = db.query(tableName, columns, "state=?", states, null, null, "downloaded_time DESC");

        return c;
    }

    public final void createTable(SQLiteDatabase db) {
        // No primary key or unique constraint is declared, so duplicate rows are possible; the
        // update methods also match on filePath.
        db.execSQL("CREATE TABLE " + tableName + "("
                + "cloud_file_id TEXT,"
                + "cloud_user_id TEXT,"
                + "filePath TEXT,"
                + "t_size INTEGER,"
                + "d_size INTEGER,"
                + "state TEXT,"
                + "task_id TEXT,"
                + "downloaded_time TEXT"
                + ");");

    }

    /**
     * Versions 5 and above are clamped to 5 and return early. A lower version, such as 4, drops
     * the table and recreates it empty, which discards all download records.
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


}
