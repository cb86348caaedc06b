/*
 * Stores notifications and event records in a SQLite database opened through a nested
 * SQLiteOpenHelper, with getDBSync handing out one shared instance. Batches of notifications enter
 * through updateBatch, which inserts each row or overwrites the row with the same id.
 * getNotifications first deletes expired rows, then rebuilds each notification by parsing its
 * stored metadata and overlaying the local columns. Events are appended by setEvent, listed by
 * getEvents and wiped by clearEvents. The two AsyncTask classes run read-marking and event
 * recording off the caller's thread, each fetching the shared instance first; the non-private
 * database methods are synchronized on that instance, and the private helpers are only reached
 * through them.
 */
package com.norvinex.appbooster.jar.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.norvinex.appbooster.jar.af_Log;
import com.norvinex.appbooster.jar.af_NotificationsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 
 * The database.
 * A single instance is shared, and the methods that read or write values are synchronized.
 */
public final class af_db implements af_dbTables
{	
	private static final String TAG = "af_db";
	
	// Query
	private static final String SQL_GET_ALL_NOTIFICATIONS = "SELECT * FROM " + NOTIFS_TABLE_NAME + " ORDER BY " + NOTIFS_KEY_RELEASE_DATE + " DESC";
	/**
	 * Keeps only rows whose read column is still 0; setRead writes 1, and updateBatch stores the
	 * incoming read flag.
	 */
	private static final String SQL_GET_UNREAD_NOTIFICATIONS = "SELECT * FROM " + NOTIFS_TABLE_NAME + " WHERE " + NOTIFS_KEY_READ + "=0 ORDER BY " + NOTIFS_KEY_RELEASE_DATE + " DESC";
	private static final String SQL_GET_ALL_EVENTS = "SELECT * FROM " + EVENTS_TABLE_NAME;

	/** The DBHelper is here only to create db in case it is not already created */
	final class af_DbHelper extends SQLiteOpenHelper
	{
		// SQL scripts for tables creation
		private static final String REQ_DB_CREATE_NOTIFICATIONS = "create table " + NOTIFS_TABLE_NAME + "("
				+ NOTIFS_KEY_ID + " integer primary key," 
				+ NOTIFS_KEY_READ + " int,"
				+ NOTIFS_KEY_TYPE + " int,"
				+ NOTIFS_KEY_METADATA + " text," 		
				+ NOTIFS_KEY_CREATION_DATE + " long,"
				+ NOTIFS_KEY_RELEASE_DATE + " long,"
				+ NOTIFS_KEY_EXPIRATION_DATE + " long,"
				+ NOTIFS_KEY_PRIORITY + " int,"
				+ NOTIFS_KEY_PRINT_COUNT + " int,"
				+ NOTIFS_KEY_LAST_PRINTED + " long);";

		/**
		 * The autoincrement id lets setEvent insert rows without supplying a key; the af_id column
		 * reuses the notifications key name.
		 */
		private static final String REQ_DB_CREATE_EVENTS = "create table " + EVENTS_TABLE_NAME + "("
				+ EVENTS_KEY_ID + " integer primary key autoincrement,"	
				+ EVENTS_KEY_AF_ID + " text," 	
				+ EVENTS_KEY_EVENT_TYPE + " text,"
				+ EVENTS_KEY_CREATION_DATE + " long,"
				+ EVENTS_KEY_TARGET_APP + " text);";
		
		public af_DbHelper(Context context) 
		{
			// Name and version come from af_dbTables; onCreate runs only when no database file
			// exists yet.
			super(context, APPBOOSTER_DB_NAME, null, APPBOOSTER_DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
		    db.execSQL(REQ_DB_CREATE_NOTIFICATIONS);
		    db.execSQL(REQ_DB_CREATE_EVENTS);
		}

		/**
		 * With an empty upgrade step, raising APPBOOSTER_DB_VERSION leaves existing tables and
		 * columns as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			// nothing to do
		}
	}
	
	/**
	 * Null when the constructor failed to open the database; getDBSync checks for that.
	 */
	private SQLiteDatabase mDatabase;
	private static af_db sThis = null;
	private static int sNbInstances = 0;
	
	/**
	 * Locked on the class, so concurrent first calls still create one instance, and every call
	 * returns that same object once its database has opened.
	 */
	public static synchronized af_db getDBSync(Context pContext)
	{
		// A previous failed open is retried here, because an instance with a null database is
		// replaced rather than returned.
		if (sThis == null || sThis.mDatabase == null)
		{
			sThis = new af_db(pContext);
		}
		
		sNbInstances++;
		return sThis;
	}

	private af_db(Context pContext)
	{	
		SQLiteDatabase database = null;
		try
		{
			af_DbHelper helper = new af_DbHelper(pContext);
			// The first call creates both tables through onCreate; any exception is logged and
			// leaves mDatabase null.
			database = helper.getWritableDatabase();
		}
		catch(Exception e)
		{
			af_Log.e(TAG, "", e);
		}
		mDatabase = database;
	}

	public final synchronized void clearEvents() 
	{
		// The where clause "1" matches every row, so the whole events table is emptied and the
		// count of deleted rows returned.
		int affectedRows = mDatabase.delete(EVENTS_TABLE_NAME, "1", null);
		if (af_NotificationsManager.isLoggingEnabled())
		{
			af_Log.i(TAG, "[sql] DELETE FROM \"" + EVENTS_TABLE_NAME + "\"");
			af_Log.i(TAG, "[" + affectedRows + "] rows were removed");
		}
	}

	public final synchronized void updateBatch(af_ArrayList pData)
	{
		// Seconds, not milliseconds, matching the unit used by removeExpiredNotifications and
		// setEvent.
		long currentDate = System.currentTimeMillis()/1000;
		boolean log = af_NotificationsManager.isLoggingEnabled();

		for (Integer priority : pData.keySet())
		{
			for (af_Notification n : pData.get(priority.intValue()))
			{
				ContentValues cvalues = new ContentValues();
				cvalues.put(NOTIFS_KEY_ID, n.id);
				cvalues.put(NOTIFS_KEY_READ, n.read);
				cvalues.put(NOTIFS_KEY_TYPE, n.type);
				cvalues.put(NOTIFS_KEY_METADATA, n.metadata);
				// The creation date is the time of this batch, so an update also overwrites it
				// with the newer batch time.
				cvalues.put(NOTIFS_KEY_CREATION_DATE, currentDate);
				cvalues.put(NOTIFS_KEY_RELEASE_DATE, n.release_date);
				cvalues.put(NOTIFS_KEY_EXPIRATION_DATE, n.expiration_date);
				cvalues.put(NOTIFS_KEY_PRIORITY, n.priority);
				cvalues.put(NOTIFS_KEY_PRINT_COUNT, n.printCount);
				cvalues.put(NOTIFS_KEY_LAST_PRINTED, n.lastPrinted);

				try
				{
					// The af_id primary key makes a second insert of the same id throw, and the
					// catch then rewrites that row. For example, if id 5 is already stored, the
					// insert fails and the update on "af_id=5" replaces every column, read and
					// printCount included, with the incoming values.
					long dbId = mDatabase.insertOrThrow(NOTIFS_TABLE_NAME, null, cvalues);
					if (log)
					{
						af_Log.i(TAG, "Added notification " + n.id + ": " + dbId);
					}
				}
				catch(SQLException e) // insert failed: update the existing row instead
				{
					// Locale.US keeps the %d digits ASCII, so the SQL stays valid on any device
					// locale.
					int affectedRows = mDatabase.update(NOTIFS_TABLE_NAME, cvalues, String.format(Locale.US, "%s=%d", NOTIFS_KEY_ID, n.id), null);
					if (log)
					{
						af_Log.i(TAG, "Updated notification " + n.id + ": " + affectedRows);
					}
				}
			}
		}
	}

	private void removeExpiredNotifications()
	{
		boolean log = af_NotificationsManager.isLoggingEnabled();

		// %<s reuses the previous argument, giving "expiration_date != 0 AND expiration_date <
		// now" with now in seconds; an expiration of 0 means the row never expires.
		String where = String.format(
			Locale.US, 
			"%s != 0 AND %<s < %d", 
			NOTIFS_KEY_EXPIRATION_DATE, 
			System.currentTimeMillis()/1000
			);
		int affectedRows = mDatabase.delete(NOTIFS_TABLE_NAME, where, null);
		if (log)
		{
			af_Log.i(TAG, "[sql] DELETE from " + NOTIFS_TABLE_NAME + " WHERE " + where);
			af_Log.i(TAG, "[" + affectedRows + "] rows were removed");
		}
	}

	public final synchronized af_List getNotifications(Context pContext, boolean pUnreadOnly)
	{
		// Expired rows are deleted before reading, so neither the full list nor the unread list
		// can contain them.
		removeExpiredNotifications();
		return getNotificationsFromSql(pContext, pUnreadOnly ? SQL_GET_UNREAD_NOTIFICATIONS : SQL_GET_ALL_NOTIFICATIONS);
	}

	public final synchronized af_Notification getNotificationById(Context pContext, int pNotificationId)
	{
		af_List results = getNotificationsFromSql(pContext, String.format(Locale.US, "SELECT * FROM %s WHERE %s=%d",
			NOTIFS_TABLE_NAME, NOTIFS_KEY_ID, pNotificationId));
		// af_id is the primary key, so at most one row matches; null is returned when the id is
		// absent or its metadata failed to rebuild.
		return results.size() > 0 ? results.get(0) : null;
	}

	private af_List getNotificationsFromSql(Context pContext, String sql)
	{
		// log the SQL request if needed
		Cursor cursor = null;
		boolean log = af_NotificationsManager.isLoggingEnabled();
		af_List notifications = new af_List();

		try
		{
			cursor = mDatabase.rawQuery(sql, null);

			if (log)
			{
				af_Log.i(TAG, "[sql] " + sql);
			}

			if(cursor != null)
			{
				// On an empty result moveToFirst leaves the cursor after the last row, so the loop
				// is skipped and an empty list is returned.
				cursor.moveToFirst();
			}
			while(cursor != null && cursor.isAfterLast() == false)
			{
				// A row that fails to rebuild yields null and is skipped, so the list can be
				// shorter than the row count while the row stays stored.
				af_Notification notification = buildNotificationFromCursor(pContext, cursor);
				if (log && notification != null)
				{
					af_Log.i(TAG, "Found " + notification.id + " <" + notification.type + ">");
				}
				if(notification != null)
				{
					notifications.add(notification);
				}
				cursor.moveToNext();
			}
		}
		finally
		{
			// Closing in finally releases the cursor even when reading a row throws.
			if (cursor != null && cursor.isClosed() == false)
			{
				cursor.close();
			}
		}
		if (log)
		{
			af_Log.i(TAG, "[" + notifications.size() + "] rows were found");
		}

		return notifications;
	}

	private af_Notification buildNotificationFromCursor(Context pContext, Cursor pCursor) 
	{
		af_Notification notification = null;
		try
		{
			// retrieve metadata and parse it
			String localMetadata = pCursor.getString(pCursor.getColumnIndex(NOTIFS_KEY_METADATA));
			// The notification content comes from the parsed JSON metadata. The local columns then
			// override read, priority, printCount and lastPrinted, since setRead and batch writes
			// change those per row.
			notification = new af_JSONNotifications(localMetadata).getNotification(pContext);
			notification.metadata = localMetadata; 
			
			// retrieve local data
			notification.read = pCursor.getInt(pCursor.getColumnIndex(NOTIFS_KEY_READ)) != 0;
			notification.priority = pCursor.getInt(pCursor.getColumnIndex(NOTIFS_KEY_PRIORITY));
			notification.printCount = pCursor.getInt(pCursor.getColumnIndex(NOTIFS_KEY_PRINT_COUNT));
			notification.lastPrinted = pCursor.getLong(pCursor.getColumnIndex(NOTIFS_KEY_LAST_PRINTED));
		}
		catch(Exception e)
		{	
			af_Log.e(TAG, "", e);
			// Any failure, such as null or unparsable metadata, makes the caller skip the whole
			// row.
			notification = null;
		}
		return notification;
	}
	

	/*
	 * Records an event in database
	 */
	public final synchronized void setEvent(af_Notification pNotification, String pEventType)
	{
		ContentValues cvalues = new ContentValues();
		// A null notification, as passed by the all-read task, stores null for both the
		// notification id and the target app.
		cvalues.put(EVENTS_KEY_AF_ID, pNotification != null ? pNotification.id : null);	
		cvalues.put(EVENTS_KEY_EVENT_TYPE, pEventType);	
		cvalues.put(EVENTS_KEY_TARGET_APP, pNotification != null ? pNotification.target_appid : null);
		cvalues.put(EVENTS_KEY_CREATION_DATE, System.currentTimeMillis()/1000);

		try
		{
			// insert returns -1 on failure instead of throwing, so the log may show id #-1.
			// EVENTS_KEY_ID is the column filled with null if the values were ever empty.
			long eventDbId = mDatabase.insert(EVENTS_TABLE_NAME, EVENTS_KEY_ID, cvalues);
			
			if (af_NotificationsManager.isLoggingEnabled())
			{
				af_Log.i(TAG, "Added Event " + (pEventType != null ? pEventType : "null") + ", id #" + eventDbId);
			}
		}
		catch(RuntimeException e)
		{
			af_Log.e(TAG, "", e);
		}
	}

	public final synchronized List<af_Event> getEvents() 
	{
		Cursor cursor = null;
		List<af_Event> result = new ArrayList<af_Event>();
	
		boolean log = af_NotificationsManager.isLoggingEnabled();
		try
		{
			cursor = mDatabase.rawQuery(SQL_GET_ALL_EVENTS, null);
			
			if (log)
			{
				af_Log.i(TAG, "[sql] " + SQL_GET_ALL_EVENTS);
			}
				
			if(cursor != null)
			{
				cursor.moveToFirst();
			}
			while(cursor != null && cursor.isAfterLast() == false)
			{
				String afId = cursor.getString(cursor.getColumnIndex(EVENTS_KEY_AF_ID));
				// The event column is text holding values such as "2"; getInt returns their
				// numeric value.
				int eventType = cursor.getInt(cursor.getColumnIndex(EVENTS_KEY_EVENT_TYPE));
				long creationDate = cursor.getLong(cursor.getColumnIndex(EVENTS_KEY_CREATION_DATE));
				String targetAppId = cursor.getString(cursor.getColumnIndex(EVENTS_KEY_TARGET_APP));
				
				result.add
				(
					new af_Event(afId, eventType, creationDate, targetAppId)
				);
				cursor.moveToNext();
			}
		}
		finally
		{
			if (cursor != null && cursor.isClosed() == false)
			{
				cursor.close();
			}
		}
		if (log)
		{
			af_Log.i(TAG, "[" + result.size() + "] rows were found");
		}
	
		return result;
	}

	final synchronized void setRead(af_Notification pNotification) 
	{
		ContentValues cValues = new ContentValues();
		// When dropToBottom is set, the priority is also overwritten with NOTIFS_MAX_PRIORITY
		// (999) in the same update.
		if (pNotification.dropToBottom)
		{
			cValues.put(NOTIFS_KEY_PRIORITY, NOTIFS_MAX_PRIORITY);
		}
		cValues.put(NOTIFS_KEY_READ, 1);
		// The id is bound as a "?" argument; affectedRows is 0 when no stored row has that id.
		int affectedRows = mDatabase.update(NOTIFS_TABLE_NAME, cValues, String.format(Locale.US,"%s=?",NOTIFS_KEY_ID), 
				new String[]{Integer.toString(pNotification.id)});
	
		if (af_NotificationsManager.isLoggingEnabled())
		{
			af_Log.i(TAG, "Updated notification " + pNotification.id + ": " + affectedRows);
		}
	}

	/**
	 * Marks a notification as read if asked for, then records an event
	 */
	public static final class SetEventTask extends AsyncTask<Object, Void, Void>
	{
		@Override
		protected Void doInBackground(Object ... pArgs)
		{
			// Callers must pass the context, the notification, the event type and a Boolean in
			// this order. Each is cast, so any other order throws ClassCastException before the
			// try.
			Context context = (Context)pArgs[0];
			af_Notification notification = (af_Notification)pArgs[1];
			String eventType = (String)pArgs[2];
			Boolean setRead = (Boolean)pArgs[3];

			af_db db = af_db.getDBSync(context);
			try
			{
				if (notification != null && setRead)
				{
					db.setRead(notification);
				}
	
				// The event is recorded whether or not the notification was marked read, and also
				// when the notification is null.
				db.setEvent(notification, eventType);
			}
			catch(RuntimeException e)
			{
				af_Log.e(TAG, "", e);
			}
			return null;
		}
	}
	
	public static class setEventAllReadAsyncTask extends AsyncTask<Context, Void, Void>
	{
		@Override
		protected Void doInBackground(Context ... pArgs) {
			Context c = pArgs[0];
			af_db db = af_db.getDBSync(c);
			try
			{
				// mark all as read
				for(af_Notification n : db.getNotifications(c, true))
				{
					db.setRead(n);
				}
				// set appbooster triggered event
				db.setEvent(null, EVENTS_TYPE_ALL_READ);
			} 
			catch(RuntimeException e) 
			{
				af_Log.e(TAG, "", e);
			}
			return null;
		}
	}
}
