/*
 * Persists cloud transfer tasks as rows of an SQLite table named "task", one row per task, with
 * each TaskRecord field mapped to a column. A single shared instance is reached through
 * getInstance. createTable and onUpgrade build the schema on a database the caller passes in. The
 * query and update methods instead take the writable handle from the static
 * CacheDatabase.getWritableDb and use their CacheDatabase argument only as a null check. Reads
 * turn rows into TaskRecord objects through fromCursor, whose column names must agree with those
 * written by insertTask and declared by createTable. Errors are printed and turned into a false,
 * zero, null or partial result rather than thrown.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class TaskTable {
    private static final String TAG = TaskTable.class.getSimpleName();
    protected String tableName; // 表名

    private TaskTable() {
        tableName = "task";
    }

    /**
     * Created on the first getInstance call and then reused for as long as the class stays loaded.
     */
    private static TaskTable instance = null;

    public static TaskTable getInstance() {
        if (null == instance)
            instance = new TaskTable();
        return instance;
    }

    /**
     * Copies the row at the cursor's current position into a new TaskRecord, so the cursor must
     * already sit on a row. Every name read here must exist in the table: getColumnIndex gives -1
     * for an unknown column and the getter then throws, which the callers catch, keeping only the
     * rows read before it.
     */
    private static TaskRecord fromCursor(Cursor cursor) {
        TaskRecord task = new TaskRecord();
        task.taskId = cursor.getString(cursor
                .getColumnIndex("task_id"));
        task.taskName = cursor.getString(cursor
                .getColumnIndex("task_name"));
        task.totalNum = cursor.getInt(cursor
                .getColumnIndex("total_num"));
        task.finishedNum = cursor.getInt(cursor
                .getColumnIndex("finished_num"));
        task.failedNum = cursor.getInt(cursor
                .getColumnIndex("failed_num"));

        task.type = cursor.getString(cursor
                .getColumnIndex("type"));
        task.cloudIdFrom = cursor.getString(cursor
                .getColumnIndex("cloud_id_from"));
        task.folderIdFrom = cursor.getString(cursor
                .getColumnIndex("folder_id_from"));
        task.folderNameFrom = cursor.getString(cursor
                .getColumnIndex("folder_name_from"));

        task.cloudIdTo = cursor.getString(cursor
                .getColumnIndex("cloud_id_to"));
        task.folderIdTo = cursor.getString(cursor
                .getColumnIndex("folder_id_to"));
        task.message = cursor.getString(cursor
                .getColumnIndex("message"));
        task.arcCloudTaskId = cursor.getString(cursor
                .getColumnIndex("arc_cloud_task_id"));
        task.progress = cursor.getFloat(cursor
                .getColumnIndex("progress"));

        task.state = cursor.getString(cursor
                .getColumnIndex("state"));
        task.failedReason = cursor.getString(cursor
                .getColumnIndex("failed_reason"));
        task.priority = cursor.getInt(cursor
                .getColumnIndex("priority"));
        task.parentFolderIdTo = cursor.getString(cursor
                .getColumnIndex("parent_folder_id_to"));
        task.userMemo = cursor.getString(cursor
                .getColumnIndex("user_memo"));
        task.shareMode = cursor.getInt(cursor
                .getColumnIndex("share_mode"));
        task.shareFolderNum = cursor.getInt(cursor
                .getColumnIndex("share_folder_num"));
        task.palnUniqueId = cursor.getString(cursor
                .getColumnIndex("paln_unique_id"));
        return task;
    }

    /**
     * Writes every TaskRecord field as a new row. Returns 1 when SQLite hands back a row id, and 0
     * on a null argument, a missing writable handle, an insert error or an exception. Nothing here
     * keeps task_id unique, so a second insert with the same id adds a second row.
     */
    public final synchronized int insertTask(CacheDatabase db, TaskRecord record) {
        if (null == db || null == record) {
            return 0;
        }
        // The handle comes from the static accessor, not from db; db is only tested for null
        // above.
        SQLiteDatabase writableDB = CacheDatabase.getWritableDb();
        if (null == writableDB) {
            return 0;
        }
        int ret = 0;
        ContentValues val = new ContentValues();
        val.put("task_id", record.taskId);
        val.put("task_name", record.taskName);
        val.put("total_num", record.totalNum);
        val.put("finished_num", record.finishedNum);
        val.put("failed_num", record.failedNum);

        val.put("type", record.type);
        val.put("cloud_id_from", record.cloudIdFrom);
        val.put("folder_id_from", record.folderIdFrom);
        val.put("folder_name_from", record.folderNameFrom);

        val.put("cloud_id_to", record.cloudIdTo);
        val.put("folder_id_to", record.folderIdTo);
        val.put("message", record.message);
        val.put("arc_cloud_task_id", record.arcCloudTaskId);
        val.put("progress", record.progress);

        val.put("state", record.state);
        val.put("failed_reason", record.failedReason);
        val.put("priority", record.priority);
        val.put("parent_folder_id_to", record.parentFolderIdTo);
        val.put("user_memo", record.userMemo);
        val.put("share_mode", record.shareMode);
        val.put("share_folder_num", record.shareFolderNum);
        val.put("paln_unique_id", record.palnUniqueId);
        try {
            long result = writableDB.insert(tableName, null, val);
            // insert returns the new row id, or -1 on failure, so any non-negative value counts as
            // one inserted row.
            if (result >= 0) {
                ret = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns every task whose state is neither "succeed" nor "access_error", such as "wait",
     * "pause" or "failed" rows. Returns null when db or the handle is missing, but an empty or
     * partly filled list when the query fails, so callers meet both cases.
     */
    public final synchronized ArrayList<TaskRecord> getUnfinishedTasks(CacheDatabase db) {
        if (null == db) {
            return null;
        }
        SQLiteDatabase writableDB = CacheDatabase.getWritableDb();
        if (null == writableDB) {
            return null;
        }
        Cursor cursor = null;
        ArrayList<TaskRecord> tasks = new ArrayList<TaskRecord>();
        try {
            String[] selectArgs = new String[]{"succeed", "access_error"};
            // In SQL a NULL state makes both comparisons unknown, so rows with no state are not
            // returned.
            cursor = writableDB.query(tableName, null, "state<>? AND state <>?", selectArgs,
                    null, null, null);

            // moveToFirst is false for an empty result, which leaves the list empty instead of
            // reading a row that does not exist.
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    TaskRecord task = fromCursor(cursor);
                    tasks.add(task);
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
     * Uses plain CREATE TABLE, so calling it while the table already exists throws; onUpgrade
     * drops the table first for that reason. Column names here must match those read in fromCursor
     * and written in insertTask.
     */
    public final void createTable(SQLiteDatabase db) {

        final String SQL_CREATE_TABLE = "CREATE TABLE " + tableName + "("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",task_id TEXT" +
                ",task_name TEXT" +
                ",total_num INTEGER" +
                ",finished_num INTEGER" +
                ",failed_num INTEGER" +

                ",type TEXT" +
                ",cloud_id_from TEXT" +
                ",folder_id_from TEXT" +
                ",folder_name_from TEXT" +
                ",cloud_id_to TEXT" +
                ",folder_id_to TEXT" +
                ",message TEXT" +
                ",arc_cloud_task_id TEXT" +
                ",progress TEXT" +
                ",state TEXT" +
                ",failed_reason TEXT" +
                ",priority TEXT" +
                ",parent_folder_id_to TEXT" +
                ",user_memo TEXT" +
                ",share_mode INTEGER" +
                ",share_folder_num INTEGER" +
                ",paln_unique_id TEXT" +
                ");";
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * For any old version below 5 the table is dropped and rebuilt empty, discarding every stored
     * task; for example, upgrading from 4 recreates it, while 5 or above leaves it untouched.
     */
    public final void onUpgrade(SQLiteDatabase db, int version) {
        if (version < 5) {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            createTable(db);
        }
    }


    /**
     * Removes all rows whose task_id equals taskId. The deleted count is discarded and failures
     * are only printed, so callers get no signal. Rows of upload_file with the same task id are
     * not touched here.
     */
    public final synchronized void deleteTask(CacheDatabase db, String taskId) {
        if (null == db) {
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

    /**
     * Overwrites only the progress column of the row with taskId. Returns true only when exactly
     * one row changed; zero matches, several matches or an error give false.
     */
    public final boolean updateProgress(CacheDatabase db, String taskId, float progress) {
        if (null == db) {
            return false;
        }
        SQLiteDatabase writableDB = CacheDatabase.getWritableDb();
        if (null == writableDB) {
            return false;
        }
        boolean ret = false;
        String[] selectArgs = new String[]{taskId};
        ContentValues contentValues = new ContentValues();
        contentValues.put("progress", progress);
        try {
            long result = writableDB.update(tableName, contentValues, "task_id=?", selectArgs);
            if (result == 1) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Stores the value passed as rate into failed_num for taskId, with the same exactly-one-row
     * rule for a true result.
     */
    public final boolean updateFailedNum(CacheDatabase db, String taskId, long rate) {
        if (null == db) {
            return false;
        }
        SQLiteDatabase writableDB = CacheDatabase.getWritableDb();
        if (null == writableDB) {
            return false;
        }
        boolean ret = false;
        String[] selectArgs = new String[]{taskId};
        ContentValues contentValues = new ContentValues();
        contentValues.put("failed_num", rate);
        try {
            long result = writableDB.update(tableName, contentValues, "task_id=?", selectArgs);
            if (result == 1) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Sets the state column, which decides which queries return the task afterwards. For example,
     * "succeed" drops it from getUnfinishedTasks and getUnfinishedBackupTasks, while "failed"
     * makes countFailedTasks include it.
     */
    public final synchronized boolean updateState(CacheDatabase db, String taskId, String state) {
        if (null == db) {
            return false;
        }
        SQLiteDatabase writableDB = CacheDatabase.getWritableDb();
        if (null == writableDB) {
            return false;
        }
        boolean ret = false;
        String[] selectArgs = new String[]{taskId};
        ContentValues contentValues = new ContentValues();
        contentValues.put("state", state);
        try {
            long result = writableDB.update(tableName, contentValues, "task_id=?", selectArgs);
            if (result == 1) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }


    /**
     * Matches on both task_id and folder_id_from, so the row is updated only when its source
     * folder matches as well. A mismatching folder id changes nothing and returns false.
     */
    public final boolean updateFinishedNum(CacheDatabase db, String taskId, String folderIdFrom, long finishedNum) {
        if (null == db) {
            return false;
        }
        SQLiteDatabase writableDB = CacheDatabase.getWritableDb();
        if (null == writableDB) {
            return false;
        }
        boolean ret = false;
        String[] selectArgs = new String[]{taskId, folderIdFrom};
        ContentValues contentValues = new ContentValues();
        contentValues.put("finished_num", finishedNum);
        try {
            long result = writableDB.update(tableName, contentValues, "task_id=? AND folder_id_from=?", selectArgs);
            if (result == 1) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Retargets the task to cloudIdTo, stores userMemo and resets state to "wait" in one update.
     * This makes an "access_error" task show up again in getUnfinishedTasks.
     */
    public final synchronized boolean updateTargetAndMemo(CacheDatabase db, String taskId, String cloudIdTo, String userMemo) {
        boolean ret = false;
        if (null == db) {
            return ret;
        }
        SQLiteDatabase writableDB = CacheDatabase.getWritableDb();

        String[] selectArgs = new String[]{taskId};
        ContentValues contentValues = new ContentValues();
        contentValues.put("cloud_id_to", cloudIdTo);
        contentValues.put("user_memo", userMemo);
        contentValues.put("state", "wait");
        try {
            long result = writableDB.update(tableName, contentValues, "task_id=?", selectArgs);
            if (result == 1) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reports whether any task already pairs the given local ids with the target cloud. The key is
     * built by appending each id's decimal text in list order with no separator: for example, [12,
     * 7] gives "127". It must equal the stored paln_unique_id exactly, so the same ids in another
     * order do not match.
     */
    public final synchronized boolean hasTaskWithIds(CacheDatabase db, ArrayList<Long> localIds, String cloudIdTo) {
        boolean ret = false;
        if (null == db) {
            return ret;
        }
        SQLiteDatabase writableDB = CacheDatabase.getWritableDb();
        if (null == writableDB) {
            return ret;
        }
        Cursor cursor = null;

        String ids = "";
        for (int i = 0; i < localIds.size(); i++) {
            ids += String.valueOf(localIds.get(i));

        }
        String[] selectIds = new String[]{ids , cloudIdTo};
        try {
            cursor = writableDB.query(tableName, null, "paln_unique_id=? AND cloud_id_to =?", selectIds, null, null, null);
            // Any matching row at all is enough for true.
            if (null != cursor && cursor.getCount() != 0) {
                ret = true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Counts tasks in state "failed" or "access_error". Returns 0 both when there are none and
     * when the database is unavailable or the query fails.
     */
    public final synchronized int countFailedTasks(CacheDatabase db) {
        if (null == db) {
            return 0;
        }
        SQLiteDatabase writableDB = CacheDatabase.getWritableDb();
        if (null == writableDB) {
            return 0;
        }
        Cursor cursor = null;
        int count = 0;
        try {
            String[] selectArgs = new String[]{"failed", "access_error"};
            cursor = writableDB.query(tableName, null, "state=? OR state=?", selectArgs, null, null, null);
            count = null != cursor ? cursor.getCount() : 0;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Returns null only when db or the handle is missing. With no matching row the result is a
     * fresh empty TaskRecord, and if several rows share the id the loop keeps the last one read.
     */
    public final synchronized TaskRecord getTaskById(CacheDatabase db, String taskId) {
        if (null == db) {
            return null;
        }
        SQLiteDatabase writableDB = CacheDatabase.getWritableDb();
        if (null == writableDB) {
            return null;
        }
        Cursor cursor = null;
        TaskRecord task = new TaskRecord();
        try {
            String[] selectArgs = new String[]{taskId};
            cursor = writableDB.query(tableName, null, "task_id=?", selectArgs, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    task = fromCursor(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return task;
    }

    /**
     * Copies only folderIdTo from record into the row whose task_id equals record.taskId; the
     * other fields of record are ignored.
     */
    public final synchronized boolean updateFolderIdTo(CacheDatabase db, TaskRecord record) {
        if (null == db || null == record) {
            return false;
        }
        SQLiteDatabase writableDB = CacheDatabase.getWritableDb();
        if (null == writableDB) {
            return false;
        }
        boolean ret = false;
        String[] selectArgs = new String[]{record.taskId};
        ContentValues contentValues = new ContentValues();
        contentValues.put("folder_id_to", record.folderIdTo);
        try {
            long result = writableDB.update(tableName, contentValues, "task_id=?", selectArgs);
            if (result == 1) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }


    /**
     * Sets state to "failed" and stores the reason in one update. countFailedTasks then counts the
     * task, while getUnfinishedTasks still returns it, since only "succeed" and "access_error" are
     * excluded there.
     */
    public final synchronized boolean markFailed(CacheDatabase db, String taskId, String failedReason) {
        if (null == db) {
            return false;
        }
        SQLiteDatabase writableDB = CacheDatabase.getWritableDb();
        if (null == writableDB) {
            return false;
        }
        boolean ret = false;
        String[] selectArgs = new String[]{taskId};
        ContentValues contentValues = new ContentValues();
        contentValues.put("state", "failed");
        contentValues.put("failed_reason", failedReason);
        try {
            long result = writableDB.update(tableName, contentValues, "task_id=?", selectArgs);
            if (result == 1) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;

    }

    /**
     * Returns tasks of type "backup" in any state but "succeed", including "access_error" ones
     * that getUnfinishedTasks leaves out. A NULL state is still excluded by the SQL comparison,
     * and null or empty results follow the same rules as getUnfinishedTasks.
     */
    public final synchronized ArrayList<TaskRecord> getUnfinishedBackupTasks(CacheDatabase db) {
        if (null == db) {
            return null;
        }
        SQLiteDatabase writableDB = CacheDatabase.getWritableDb();
        if (null == writableDB) {
            return null;
        }
        Cursor cursor = null;
        ArrayList<TaskRecord> tasks = new ArrayList<TaskRecord>();
        try {
            String[] selectArgs = new String[]{"succeed", "backup"};
            cursor = writableDB.query(tableName, null, "state<>? AND type=?", selectArgs,
                    null, null, null);

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    TaskRecord task = fromCursor(cursor);
                    tasks.add(task);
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
     * Returns all rows with this task_id and type "backup", in any state. The result is a list
     * because the schema allows several rows per task_id.
     */
    public final synchronized ArrayList<TaskRecord> getBackupTasksByTaskId(CacheDatabase db, String taskId) {
        if (null == db) {
            return null;
        }
        SQLiteDatabase writableDB = CacheDatabase.getWritableDb();
        if (null == writableDB) {
            return null;
        }
        Cursor cursor = null;
        ArrayList<TaskRecord> tasks = new ArrayList<TaskRecord>();
        try {
            String[] selectArgs = new String[]{taskId, "backup"};
            cursor = writableDB.query(tableName, null, "task_id=? AND type=?", selectArgs,
                    null, null, null);

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    TaskRecord task = fromCursor(cursor);
                    tasks.add(task);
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
     * Copies only record.arcCloudTaskId into the row whose task_id equals record.taskId; true only
     * when exactly one row changed.
     */
    public final synchronized boolean updateArcCloudTaskId(CacheDatabase db, TaskRecord record) {
        if (null == db) {
            return false;
        }
        SQLiteDatabase writableDB = CacheDatabase.getWritableDb();
        if (null == writableDB) {
            return false;
        }
        boolean ret = false;
        String[] selectArgs = new String[]{record.taskId};
        ContentValues contentValues = new ContentValues();
        contentValues.put("arc_cloud_task_id", record.arcCloudTaskId);
        try {
            long result = writableDB.update(tableName, contentValues, "task_id=?", selectArgs);
            if (result == 1) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns only tasks that target cloudIdTo and are in state "access_error", not every task for
     * that cloud.
     */
    public final synchronized ArrayList<TaskRecord> getTasksByTargetCloudId(CacheDatabase db, String cloudIdTo) {

        if (null == db) {
            return null;
        }
        SQLiteDatabase writableDB = CacheDatabase.getWritableDb();
        if (null == writableDB) {
            return null;
        }
        Cursor cursor = null;
        ArrayList<TaskRecord> tasks = new ArrayList<TaskRecord>();
        try {
            String[] selectArgs = new String[]{cloudIdTo, "access_error"};
            cursor = writableDB.query(tableName, null, "cloud_id_to=? AND state =?", selectArgs, null, null, null);

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    TaskRecord task = fromCursor(cursor);
                    tasks.add(task);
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
     * Moves every "access_error" task targeting cloudIdTo to "pause". All matching rows change,
     * but the result is true only when exactly one did; for example, three matching tasks are all
     * paused yet false is returned.
     */
    public final synchronized boolean pauseTasksByCloudId(CacheDatabase db, String cloudIdTo) {
        boolean ret = false;
        if (null == db) {
            return ret;
        }
        SQLiteDatabase writableDB = CacheDatabase.getWritableDb();
        if (null == writableDB) {
            return ret;
        }
        String[] selectArgs = new String[]{cloudIdTo, "access_error"};
        ContentValues contentValues = new ContentValues();
        contentValues.put("state", "pause");
        try {
            long result = writableDB.update(tableName, contentValues, "cloud_id_to=? AND state =?", selectArgs);
            if (result == 1) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }


}
