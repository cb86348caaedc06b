/*
 * Stores and looks up automatic backup records in the auto_backup_file SQLite table, one text-only
 * row per BackupRecord. getInstance hands out one shared instance. createTable and upgradeTable
 * shape the table while the database is being created or upgraded; insertRecord, queryByPlanId and
 * existsRecord then work on it. The three record methods are synchronized on that instance. They
 * take their SQLiteDatabase from the static CacheDatabase.getWritableDb and check the
 * CacheDatabase argument only for null, and database exceptions are printed and turned into the
 * method's fallback result.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 自动同步记录表的数据库操作类
 *
 */
public final class AutoBackupDao
{
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static AutoBackupDao instance;
	
	/**
	 * 数据表名
	 */
	protected String tableName = "auto_backup_file";
	
	public static AutoBackupDao getInstance()
	{
		if (null == instance)
		{
			instance = new AutoBackupDao();
		}
		return instance;
	}
	
	private AutoBackupDao()
	{
		
	}
	
	/**
	 * 添加同步记录
	 * 
	 * @param db 数据库对象
	 * @param reord 要添加的同步记录
	 * @return 成功则返回1，否则返回0
	 */
	public synchronized int insertRecord(CacheDatabase db, BackupRecord reord)
	{
		// Stays 0 on every early exit, and when insert returns -1 or throws; only a row id of 0 or
		// more sets it to 1.
		int result = 0;
		
		if ((null == db) || (null == reord))
		{
			return result;
		}
		
		SQLiteDatabase sqlDb = CacheDatabase.getWritableDb();
		if (null == sqlDb)
		{
			return result;
		}
		
		ContentValues values = new ContentValues();
		values.put("plan_id", reord.planId);
		values.put("file_id", reord.fileId);
		values.put("modify_time", reord.modifyTime);
		values.put("folder_id", reord.folderId);
		values.put("cloud_id", reord.cloudId);
		values.put("state", reord.state);
		try
		{
			if (sqlDb.insert(tableName, null, values) >= 0)
			{
				result = 1;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 根据作业ID查询同步记录列表
	 * 
	 * @param db 数据库对象
	 * @param planId 要查询的作业ID
	 * @return 同步记录列表
	 */
	public synchronized ArrayList<BackupRecord> queryByPlanId(CacheDatabase db, String planId)
	{
		// Stays null, not an empty list, when db or the writable handle is null; once the query
		// has run, an empty list means no rows matched or the query threw.
		ArrayList<BackupRecord> records = null;
		
		if (null == db)
		{
			return records;
		}
		
		SQLiteDatabase sqlDb = CacheDatabase.getWritableDb();
		if (null == sqlDb)
		{
			return records;
		}
		
		records = new ArrayList<BackupRecord>();
		
		Cursor cursor = null;
		try
		{
			// Selects all columns of rows whose plan_id equals planId; no ORDER BY is given, so
			// rows come back in whatever order SQLite returns them.
			cursor = sqlDb.query(tableName,
								 null,
								 "plan_id=?",
								 new String[] { planId },
								 null,
								 null,
								 null);
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					do
					{
						BackupRecord record = new BackupRecord();
						record.cloudId = cursor.getString(cursor.getColumnIndex("cloud_id"));
						record.planId = cursor.getString(cursor.getColumnIndex("plan_id"));
						
						record.fileId = cursor.getString(cursor.getColumnIndex("file_id"));
						record.modifyTime = cursor.getString(cursor.getColumnIndex("modify_time"));
						
						record.folderId = cursor.getString(cursor.getColumnIndex("folder_id"));
						record.state = cursor.getString(cursor.getColumnIndex("state"));
						
						records.add(record);
					} while (cursor.moveToNext());
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closed in finally so the cursor is released even if reading a column throws part
			// way; the records read before the throw are still returned.
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return records;
	}
	
	/**
	 * 创建表
	 * 
	 * @param db 数据库对象
	 */
	public void createTable(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE "
				   + tableName + "("
				   + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				   + "plan_id TEXT,"
				   + "file_id TEXT,"
				   + "modify_time TEXT,"
				   + "folder_id TEXT,"
				   + "cloud_id TEXT,"
				   + "state TEXT);");
	}
	
	/**
	 * 版本低于5时删除并重建表
	 * 
	 * @param db 数据库对象
	 * @param oldVersion 数据库的当前版本
	 */
	public void upgradeTable(SQLiteDatabase db, int oldVersion)
	{
		// Versions of 5 and above are clamped to 5 and return with the table unchanged; a lower
		// version, for example 3, drops the table with all its rows and recreates it empty.
		if (oldVersion >= 5)
		{
			oldVersion = 5;
		}
		if (oldVersion == 5)
		{
			return;
		}
		
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		createTable(db);
	}
	
	/**
	 * 同步记录是否存在
	 * 
	 * @param db 数据库对象
	 * @param fielId 要查询的文件ID
	 * @param modifyTime 本地同步文件的日期
	 * @param planId 要查询的作业ID
	 * @return true则存在，否则不存在
	 */
	public synchronized boolean existsRecord(CacheDatabase db,
											 String fielId,
											 String modifyTime,
											 String planId)
	{
		boolean result = false;
		
		if (null == db)
		{
			return result;
		}
		
		SQLiteDatabase sqlDb = CacheDatabase.getWritableDb();
		if (null == sqlDb)
		{
			return result;
		}
		
		Cursor cursor = null;
		try
		{
			// All three of file_id, modify_time and plan_id must match, so the same file with a
			// different modify_time counts as absent.
			cursor = sqlDb.query(tableName,
								 null,
								 "file_id=? AND "
								 + "modify_time=? AND "
								 + "plan_id=?",
								 new String[] { fielId, modifyTime, planId },
								 null,
								 null,
								 null);
			if (cursor != null)
			{
				// One matching row is enough, duplicates still give true, and a query that throws
				// leaves the result false.
				if (cursor.moveToFirst())
				{
					result = true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return result;
	}
}
