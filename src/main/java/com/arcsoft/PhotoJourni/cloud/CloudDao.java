/*
 * Keeps one row per cloud account in the cloud SQLite table; every lookup, update and delete finds
 * the row by the pair of type and user_id. getInstance hands out one shared instance. createTable
 * and upgradeTable shape the table, and the other synchronized methods read and write it through
 * the static CacheDatabase.getWritableDb handle, checking the CacheDatabase argument only for
 * null. cursorToRecord and fillValues map rows to and from CloudRecord, so a new column must be
 * added to createTable, both helpers and CloudRecord together. Failures are printed and reported
 * as 0, false, null or an empty list.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 云节点数据库操作类
 *
 */
public class CloudDao
{
	private static CloudDao instance;
	
	private static final String TAG = CloudDao.class.getSimpleName();
	
	/**
	 * 数据表名
	 */
	protected String tableName = "cloud";
	
	public static CloudDao getInstance()
	{
		if (null == instance)
		{
			instance = new CloudDao();
		}
		return instance;
	}
	
	private CloudDao()
	{
		
	}
	
	/**
	 * Reads the row the cursor is currently on, so callers must first move it to a valid row; _id
	 * is read here although fillValues never writes it, because SQLite assigns it on insert.
	 */
	private static CloudRecord cursorToRecord(Cursor cursor)
	{
		CloudRecord record = new CloudRecord();
		
		record.type = cursor.getString(cursor.getColumnIndex("type")); //类型
		record.id = cursor.getLong(cursor.getColumnIndex("_id")); //记录ID 
		record.cloudId = cursor.getString(cursor.getColumnIndex("cloud_id")); //云节点ID
		record.userId = cursor.getString(cursor.getColumnIndex("user_id"));  //用户ID
		record.folderId = cursor.getString(cursor.getColumnIndex("folder_id"));  //文件夹ID
		record.timestamp = cursor.getString(cursor.getColumnIndex("timestamp")); //时间戳
		record.state = cursor.getInt(cursor.getColumnIndex("state"));  //状态
		record.folderState = cursor.getInt(cursor.getColumnIndex("folder_state"));  //文件夹状态
		record.syncTime = cursor.getLong(cursor.getColumnIndex("sync_time"));  //同步时间
		record.data = cursor.getString(cursor.getColumnIndex("data"));  //数据
		record.visitTime = cursor.getLong(cursor.getColumnIndex("visit_time"));  //访问时间
		record.accessTime = cursor.getLong(cursor.getColumnIndex("access_time"));  //授权时间
		record.accessState = cursor.getInt(cursor.getColumnIndex("access_state"));  //授权状态
		
		return record;
	}
	
	/**
	 * Copies every column except _id, so an insert lets SQLite assign the key and updateRecord
	 * keeps the existing one. Values go in as they are, so a null type or cloud_id breaks the NOT
	 * NULL rule in createTable and the insert returns -1.
	 */
	private static void fillValues(CloudRecord record, ContentValues values)
	{
		values.put("type", record.type);  							//类型
		values.put("cloud_id", record.cloudId);  							//云节点ID
		values.put("user_id", record.userId);  						//用户ID
		values.put("folder_id", record.folderId);  //文件夹ID
		values.put("timestamp", record.timestamp);  						//时间戳 
		values.put("state", record.state);  							//状态
		values.put("folder_state", record.folderState);  					//文件夹状态
		values.put("sync_time", record.syncTime);  						//同步时间
		values.put("data", record.data);  		  					//数据
		values.put("visit_time", record.visitTime);  					//访问时间
		values.put("access_time", record.accessTime);  					//授权时间
		values.put("access_state", record.accessState);  					//授权状态
	}
	
	/**
	 * 添加同步记录
	 * 
	 * @param db 
	 * @param record
	 * @return 大于0则表示成功，否则表示失败
	 */
	public final synchronized int insertRecord(CacheDatabase db, CloudRecord record)
	{
		// Becomes 1 only when insert returns a row id of 0 or more; insert gives -1 on a failed
		// write.
		int result = 0;
		
		if ((db == null) || (record == null))
		{
			return result;
		}
		
		SQLiteDatabase sqlDb = CacheDatabase.getWritableDb();
		if (null == sqlDb)
		{
			return result;
		}
		
		ContentValues values = new ContentValues();
		fillValues(record, values);
		try
		{
			if(sqlDb.insert(tableName, null, values) >= 0)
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
	 * 在一个事务中批量添加记录，任一条失败则不提交并返回0
	 * 
	 * @param db
	 * @param records
	 * @return 添加的条数
	 */
	public final synchronized int insertRecords(CacheDatabase db, List<CloudRecord> records)
	{
		int result = 0;
		
		if ((db == null) || (records == null))
		{
			return result;
		}
		
		// A null element in records makes fillValues throw here, before the transaction opens and
		// before any row is written.
		int size = records.size();
		
		SQLiteDatabase sqlDb = CacheDatabase.getWritableDb();
		if (null == sqlDb)
		{
			return result;
		}
		
		if (size < 0)
		{
			return result;
		}
		
		// With an empty list no insert runs and the transaction commits nothing, so 0 comes back
		// just as it would on failure.
		ContentValues[] datas = new ContentValues[size];
		for (int i = 0; i < size; i++)
		{
			ContentValues values = new ContentValues();
			CloudRecord record = records.get(i);
			
			fillValues(record, values);
			
			datas[i] = values;
		}
		
		// All inserts share one transaction. If one returns -1, the method returns 0 without
		// marking success, and endTransaction in finally rolls back the rows already inserted. For
		// example, with three records and a failing second one, none of them is kept.
		sqlDb.beginTransaction();
		try
		{
			for (ContentValues contentValues : datas)
			{
				//插入数据
				if(sqlDb.insert(tableName, null, contentValues) >= 0)
				{
					result++;
				}
				else
				{
					return 0;
				}
			}
			// Reached only after every insert succeeded; without this call endTransaction would
			// discard all the inserted rows.
			sqlDb.setTransactionSuccessful();//设置事务的标志为true
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// An exception also leaves the transaction unmarked, so it is rolled back and the
			// count is reset to match.
			result = 0;
		}
		finally
		{
			sqlDb.endTransaction();  //处理完成
		}
		return result;
	}
	
	/**
	 * 根据账号名、类型查询同步记录
	 * 
	 * @param db 数据库对象
	 * @param type 账号类型
	 * @param cloudId 账号名
	 * @return 成功则返回不为NULL的同步记录对象，否则返回NULL
	 */
	public final synchronized CloudRecord findByTypeAndUser(CacheDatabase db,
													  String type,
													  String cloudId)
	{
		CloudRecord record = null;
		
		if (null == db)
		{
			return record;
		}
		
		SQLiteDatabase sqlDb = CacheDatabase.getWritableDb();
		if (null == sqlDb)
		{
			return record;
		}
		
		Cursor cursor = null;
		try
		{
 			// The cloudId argument is compared with the user_id column, not cloud_id. If several
 			// rows share the pair, only the first one returned is mapped.
 			cursor = sqlDb.query(tableName,
								 null,
								 "type=? AND "
								 + "user_id=?",
								 new String[] { type, cloudId },
								 null,
								 null,
								 null);
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					record = cursorToRecord(cursor);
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
		return record;
	}
	
	/**
	 * 查询所有记录
	 * 
	 * @param db
	 * @return
	 */
	public final synchronized ArrayList<CloudRecord> queryAll(CacheDatabase db)
	{
		// Unlike findByTypeAndUser, this gives an empty list, never null, when db or the handle is
		// null, so callers cannot tell those cases from an empty table.
		ArrayList<CloudRecord> records = new ArrayList<CloudRecord>();
		
		if (null == db)
		{
			return records;
		}
		
		SQLiteDatabase sqlDb = CacheDatabase.getWritableDb();
		if (null == sqlDb)
		{
			return records;
		}
		
		Cursor cursor = null;
		try
		{
			// No selection, grouping or ordering, so every row is read in the order SQLite returns
			// it.
			cursor = sqlDb.query(tableName,
								 null,
								 null,
								 null,
								 null,
								 null,
								 null);
			if (cursor != null)
			{
				if(cursor.moveToFirst())
				{
					do
					{
						CloudRecord record = cursorToRecord(cursor);
						records.add(record);
					}while(cursor.moveToNext());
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
		return records;
	}
	
	/**
	 * 创建表
	 * 
	 * @param db 数据库对象
	 */
	public final void createTable(SQLiteDatabase db)
	{
		// type and cloud_id are NOT NULL, so inserting a record with either one null fails; no
		// constraint stops two rows from sharing type and user_id.
		db.execSQL("CREATE TABLE "
				   + tableName + "("
				   + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				   + "type TEXT NOT NULL,"
				   + "cloud_id TEXT NOT NULL,"
				   + "user_id TEXT,"
				   + "folder_id TEXT,"
				   + "timestamp TEXT,"
				   + "state INTEGER,"
				   + "folder_state INTEGER,"
				   + "sync_time INTEGER,"
				   + "data TEXT,"
				   + "visit_time INTEGER,"
				   + "access_time INTEGER,"
				   + "access_state INTEGER);");
	}
	
	/**
	 * 版本低于5时删除并重建表
	 * 
	 * @param db 数据库对象
	 * @param oldVersion 当前表的版本
	 */
	public final void upgradeTable(SQLiteDatabase db, int oldVersion)
	{
		// Same rule as the backup table: versions of 5 and above keep the table, and lower
		// versions lose all account rows and start empty.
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
	 * 设置文件夹的同步状态
	 * 
	 * @param db 数据库对象
	 * @param type 账号类型
	 * @param cloudId 账号
	 * @param state 状态
	 * @return true则成功
	 */
	public final synchronized boolean updateFolderState(CacheDatabase db,
												  String type,
												  String cloudId,
												  int state)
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
		
		ContentValues values = new ContentValues();
		values.put("folder_state", state); //文件夹的同步状态
		try
		{
			// Counts as success only when exactly one row changed. No match gives false, and so do
			// two rows sharing type and user_id, even though both were updated.
			if(sqlDb.update(tableName,
							values,
							"type=? AND " + "user_id=?",
							new String[] { type, cloudId }) == 1)
			{
				result = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 设置同步时间
	 * 
	 * @param db 数据库
	 * @param type 账号类型
	 * @param cloudId 账号
	 * @param time 同步时间
	 * @return true则成功
	 */
	public final synchronized boolean updateSyncTime(CacheDatabase db,
											   String type,
											   String cloudId,
											   long time)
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
		
		ContentValues values = new ContentValues();
		values.put("sync_time", time);
		try
		{
			// Same exactly-one-row rule as updateFolderState; the cloudId argument is again
			// matched against user_id.
			if(sqlDb.update(tableName,
							values,
							"type=? AND "
							+ "user_id=?",
							new String[] { type, cloudId }) == 1)
			{
				result = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 设置文件夹ID
	 * 
	 * @param db 数据库
	 * @param type 账号类型
	 * @param cloudId 账号
	 * @param code 文件夹ID
	 * @return true则表示成功
	 */
	public final synchronized boolean updateFolderId(CacheDatabase db,
											   String type,
											   String cloudId,
											   String code)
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
		
		ContentValues values = new ContentValues();
		values.put("folder_id", code);
		try
		{
			// Same exactly-one-row rule as updateFolderState, so the folder_id is stored but
			// reported as failed when the pair matches more than one row.
			if(sqlDb.update(tableName,
							values,
							"type=? AND " + "user_id=?",
							new String[] { type, cloudId }) == 1)
			{
				result = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 根据账号类型及名字删除同步记录
	 * 
	 * @param db 数据库对象
	 * @param type 账号类型
	 * @param cloudId 账号名字
	 */
	public final synchronized void deleteByTypeAndUser(CacheDatabase db, String type, String cloudId)
	{
		if (null == db)
		{
			return;
		}
		
		SQLiteDatabase sqlDb = CacheDatabase.getWritableDb();
		if (null == sqlDb)
		{
			return;
		}
		
		try
		{
			// Deletes every row with this type and user_id, however many there are. The deleted
			// count is ignored, so callers get no sign whether anything was removed.
			sqlDb.delete(tableName,
						 "type=? AND " + "user_id=?",
						 new String[] { type, cloudId });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 重置文件夹的同步状态
	 * 
	 * @param db 数据库对象
	 * @return true则成功
	 */
	public final synchronized boolean resetFolderStates(CacheDatabase db)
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
		
		ContentValues values = new ContentValues();
		values.put("folder_state", 0);
		try
		{
			// Sets folder_state to 0 on every row and succeeds when at least one changed; for
			// example, three rows give a count of 3 and true, while an empty table gives false.
			if (sqlDb.update(tableName, values, null, null) >= 1)
			{
				result = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 更新账号同步记录
	 * 
	 * @param db 数据库对象
	 * @param record 要修改为的同步记录
	 * @return true则成功
	 */
	public final synchronized boolean updateRecord(CacheDatabase db, CloudRecord record)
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
		
		ContentValues values = new ContentValues();
		
		// record must be non-null, because fillValues reads its fields outside the try block.
		// Every column but _id is overwritten with whatever record holds, nulls included.
		fillValues(record, values);
		
		try
		{
			// The row is found by record.type and record.userId, so this cannot move an existing
			// row to a different type or user_id.
			if(sqlDb.update(tableName,
							values,
							"type=? AND "
							+ "user_id=?",
							new String[] { record.type, record.userId }) == 1)
			{
				result = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 设置账号的授权状态
	 * 
	 * @param db 数据库对象
	 * @param type 账号类型
	 * @param cloudId 账号名字
	 * @param state 状态
	 * @return true则成功
	 */
	public final synchronized boolean updateAccessState(CacheDatabase db,
												  String type,
												  String cloudId,
												  int state)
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
		
		ContentValues values = new ContentValues();
		values.put("access_state", state);
		try
		{
			// Same exactly-one-row rule as updateFolderState.
			if (sqlDb.update(tableName,
							 values,
							 "type=? AND "
							 + "user_id=?",
							 new String[] {type, cloudId}) == 1)
			{
				result = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 设置访问时间
	 * 
	 * @param db 数据库对象
	 * @param type 账号类型
	 * @param cloudId 账号名字
	 * @param time 访问时间
	 * @return true则成功
	 */
	public final synchronized boolean updateVisitTime(CacheDatabase db,
												  String type,
												  String cloudId,
												  long time)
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
		
		ContentValues values = new ContentValues();
		values.put("visit_time", time);
		try
		{
			// Same exactly-one-row rule as updateFolderState; the time is stored as given, with no
			// unit conversion.
			if (sqlDb.update(tableName,
							 values,
							 "type=? AND "
							 + "user_id=?",
							 new String[] {type, cloudId}) == 1)
			{
				result = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 设置时间戳
	 * 
	 * @param db 数据库对象
	 * @param type 账号类型
	 * @param cloudId 账号名字
	 * @param timestamp 时间戳
	 * @return true则成功
	 */
	public final synchronized boolean updateTimestamp(CacheDatabase db,
												String type,
												String cloudId,
												String timestamp)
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
		
		ContentValues values = new ContentValues();
		values.put("timestamp", timestamp);
		try
		{
			// Same exactly-one-row rule as updateFolderState; timestamp is a text column, so the
			// string is stored unchanged.
			if (sqlDb.update(tableName,
							 values,
							 "type=? AND "
							 + "user_id=?",
							 new String[] {type, cloudId}) == 1)
			{
				result = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 删除所有记录
	 * 
	 * @param db 数据库对象
	 */
	public final synchronized void deleteAll(CacheDatabase db)
	{
		if (null == db)
		{
			return;
		}
		
		SQLiteDatabase sqlDb = CacheDatabase.getWritableDb();
		if (null == sqlDb)
		{
			return;
		}
		
		try
		{
			// A null where-clause deletes every row, and the table itself is kept.
			sqlDb.delete(tableName, null, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
