/*
 * Opens the download.db SQLite database at VERSION 1 and keeps its writable handle in the
 * inherited mdb field, which this class assigns only in initService. getInstance hands out one
 * shared instance. DatabaseHelper sends first creation to createTable, which runs
 * DownLoadHelper.CREATE_TABLE inside a transaction. It sends upgrades to updateTable, which opens
 * and commits an empty transaction.
 */
package com.arcsoft.multhreaddownloader.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.arcsoft.android.db.BaseService;

public class DownLoadService extends BaseService{
	public static final String TAG = "DownLoadService";
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static DownLoadService instance;
	
	public static DownLoadService getInstance(){
		if(instance == null){
			instance = new DownLoadService();
		}
		return instance;
	}
	
    public static final String DATABASE_NAME = "download.db";
    public static final int VERSION = 1;
    public static final int VERSION_2 = 2;
    
	public void initService(Context context) {
		mdb = new DatabaseHelper(context,DATABASE_NAME, null, VERSION).getWritableDatabase();
	}

	/**
     * 数据库初始化类
     *
     */
    public class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name, CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * 创建数据库
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            updateTable(db, oldVersion, newVersion);
        }
    }

    final void updateTable(SQLiteDatabase db, int oldVersion, int curVersion) {
        db.beginTransaction();
        db.setTransactionSuccessful();
        db.endTransaction();
    }
    
    /********************以下是表格创建****************************/
    
    public void createTable(SQLiteDatabase db){
		db.beginTransaction();
        // The finally block marks the transaction successful even when execSQL throws, so the
        // transaction always commits. The exception's message is read and then discarded, so a
        // failed create leaves no trace.
        try { 
            db.execSQL(DownLoadHelper.CREATE_TABLE);
        } catch (Exception e){
            String msg = e.getMessage();
        }finally{
        	db.setTransactionSuccessful();
            db.endTransaction();
        }
	}
}
