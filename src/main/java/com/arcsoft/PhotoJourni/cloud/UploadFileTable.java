/*
 * Stores the files of upload tasks in an SQLite table "upload_file", one row per UploadItem,
 * linked to a task by task_id and to a local item by local_id. insertFiles adds a batch in one
 * transaction, getFilesByTaskId rebuilds the items of a task, updateState changes one file's state
 * and deleteByTaskId clears a task's files. As in TaskTable, there is one lazily created instance,
 * the handle comes from the static CacheDatabase.getWritableDb, and upgrades below version 5 drop
 * and recreate the table.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class UploadFileTable {
    protected String tableName; // 表名

    private UploadFileTable() {
        tableName = "upload_file";
    }

    private static UploadFileTable instance = null;

    public static UploadFileTable getInstance() {
        if (null == instance)
            instance = new UploadFileTable();
        return instance;
    }

    /**
     * Inserts all items or none. The values are built first, then every insert runs in one
     * transaction that is marked successful only after the last insert. Returns the count
     * inserted, for example 3 for three items. If any insert gives -1 or throws, it returns 0 and
     * the transaction ends unmarked, rolling back rows already written. An empty list also returns
     * 0.
     */
    public final synchronized int insertFiles(CacheDatabase db, List<UploadItem> uploadItems) {
        if (null == db || null == uploadItems) {
            return 0;
        }
        int size = uploadItems.size();
        SQLiteDatabase writableDB = CacheDatabase.getWritableDb();
        if (null == writableDB || size < 0) {
            return 0;
        }

        ContentValues[] contentValuesArray = null;
        contentValuesArray = new ContentValues[size];
        for (int i = 0; i < contentValuesArray.length; i++) {
            ContentValues val = new ContentValues();

            UploadItem uploadItem = uploadItems.get(i);
            val.put("type", uploadItem.type);
            val.put("task_id", uploadItem.taskId);
            val.put("file_name", uploadItem.fileName);
            val.put("file_path", uploadItem.filePath);
            val.put("file_type", uploadItem.fileType);
            val.put("local_id", uploadItem.localId);
            val.put("cloud_id", uploadItem.cloudId);
            val.put("cloud_file_id", uploadItem.cloudFileId);
            val.put("cloud_file_type", uploadItem.cloudFileType);
            val.put("state", uploadItem.state);
            val.put("class", uploadItem.fileClass);
            contentValuesArray[i] = val;

        }
        writableDB.beginTransaction();
        // rows inserted so far
        int successCount = 0;
        try
        {
            for (ContentValues cv : contentValuesArray)
            {
                if (writableDB.insert(tableName, null, cv) >= 0)
                    successCount++;
                else
                    return 0;
            }
            writableDB.setTransactionSuccessful();
            return successCount;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally
        {
            // Runs on every exit, including the early returns inside the loop, so the transaction
            // begun above is always closed.
            writableDB.endTransaction();
        }
    }

    /**
     * Rebuilds every UploadItem stored for taskId. It never returns null: a missing db or handle,
     * no match or a failed query each give an empty list. A failure partway keeps the items read
     * so far.
     */
    public final synchronized ArrayList<UploadItem> getFilesByTaskId(CacheDatabase db, String taskId) {
        ArrayList<UploadItem> tasks = new ArrayList<UploadItem>();
        if (null == db) {
            return tasks;
        }
        SQLiteDatabase writableDB = CacheDatabase.getWritableDb();
        if (null == writableDB) {
            return tasks;
        }
        Cursor cursor = null;
        try {
            String[] selectArgs = new String[]{taskId};
            cursor = writableDB.query(tableName, null, "task_id=?", selectArgs, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    UploadItem uploadItem = new UploadItem();
                    uploadItem.cloudId = cursor.getString(cursor
                            .getColumnIndex("cloud_id"));

                    uploadItem.fileName = cursor.getString(cursor
                            .getColumnIndex("file_name"));
                    uploadItem.filePath = cursor.getString(cursor
                            .getColumnIndex("file_path"));
                    uploadItem.fileType = cursor.getString(cursor
                            .getColumnIndex("file_type"));
                    uploadItem.localId = cursor.getString(cursor
                            .getColumnIndex("local_id"));

                    uploadItem.state = cursor.getString(cursor
                            .getColumnIndex("state"));
                    uploadItem.taskId = cursor.getString(cursor
                            .getColumnIndex("task_id"));
                    uploadItem.cloudFileId = cursor.getString(cursor
                            .getColumnIndex("cloud_file_id"));
                    uploadItem.cloudFileType = cursor.getString(cursor
                            .getColumnIndex("cloud_file_type"));
                    uploadItem.type = cursor.getString(cursor
                            .getColumnIndex("type"));

                    // The class column is read as an integer into fileClass, since class is a Java
                    // keyword and cannot name a field.
                    uploadItem.fileClass = cursor.getInt(cursor.getColumnIndex("class"));
                    tasks.add(uploadItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return tasks;
    }

    /**
     * Uses plain CREATE TABLE, so it throws if the table exists; onUpgrade drops the table before
     * calling it. Column names must match the keys in insertFiles and the reads in
     * getFilesByTaskId.
     */
    public final void createTable(SQLiteDatabase db) {

        final String SQL_CREATE_TABLE = "CREATE TABLE " + tableName + "("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",type TEXT" +
                ",task_id TEXT" +
                ",local_id TEXT" +
                ",file_name TEXT" +
                ",file_path TEXT" +
                ",file_type TEXT" +
                ",cloud_id TEXT" +
                ",cloud_file_id TEXT" +
                ",cloud_file_type TEXT" +
                ",state TEXT" +
                ",class INTEGER" +
                ");";
        db.execSQL(SQL_CREATE_TABLE);

    }

    /**
     * Below version 5 every stored upload row is dropped and the table rebuilt empty; from 5 on
     * nothing changes.
     */
    public final void onUpgrade(SQLiteDatabase db, int version) {
        if (version < 5) {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            createTable(db);
        }
    }


    /**
     * Identifies the row by both local_id and task_id, so one local item holds a separate state in
     * each task. Returns true only when exactly one row changed.
     */
    public final synchronized boolean updateState(CacheDatabase db, UploadItem item) {
        if (null == db || null == item) {
            return false;
        }
        SQLiteDatabase writableDB = CacheDatabase.getWritableDb();
        if (null == writableDB) {
            return false;
        }
        boolean ret = false;
        String[] selectArgs = new String[]{item.localId, item.taskId};
        ContentValues contentValues = new ContentValues();
        contentValues.put("state", item.state);

        try {
            long result = writableDB.update(tableName, contentValues, "local_id=? AND task_id=?", selectArgs);
            if (result == 1) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Deletes every file row of the task; a null or empty taskId returns without deleting
     * anything.
     */
    public final synchronized void deleteByTaskId(CacheDatabase db, String taskId) {
        if (null == db || TextUtils.isEmpty(taskId)) {
            return;
        }
        SQLiteDatabase writableDB = CacheDatabase.getWritableDb();
        if (null == writableDB) {
            return;
        }
        String[] selectArgs = new String[]{taskId};
        try {
            writableDB.delete(tableName, "task_id=?", selectArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
