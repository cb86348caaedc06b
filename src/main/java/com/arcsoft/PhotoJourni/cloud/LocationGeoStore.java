/*
 * Stores latitude and longitude pairs keyed by tag id in the location_geo table of the shared
 * cache database. It reads them back as LocationStamp objects labelled with tag names from
 * TableTag. Access goes through one lazily created instance. createTable and upgradeTable build
 * the schema, while insertLocation and queryAll write and read it.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.arcsoft.PhotoJourni.media.GeoPoint;
import com.arcsoft.PhotoJourni.media.LocationStamp;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

import java.util.ArrayList;

public class LocationGeoStore {

	private static final String TAG = LocationGeoStore.class.getSimpleName();

	private static LocationGeoStore instance;

	private LocationGeoStore(){
	}

	public static LocationGeoStore getInstance(){
		if(null == instance){
			instance = new LocationGeoStore();
		}
		return instance;
	}

	protected String tableName = "location_geo";

	/**
	 * Returns 0 without writing for a null cache, a tag id of zero or less, or no writable
	 * database. Otherwise it returns insert's row id, which is -1 on failure.
	 */
	public final synchronized long insertLocation(CacheDatabase cache, long tagId, double latitude, double longitude){
		long ret = 0;
		if(null==cache || 0>=tagId)
			return ret;

		SQLiteDatabase db = CacheDatabase.getWritableDb();
		if(null==db)
			return ret;

		ContentValues v = new ContentValues();
		v.put("tag_id",tagId);
		v.put("latitude",latitude);
		v.put("longitude",longitude);

		ret = db.insert(tableName, null, v);

		return ret;
	}

	public final ArrayList<LocationStamp> queryAll(CacheDatabase cache){
		if(null==cache)
			return null;

		SQLiteDatabase db = CacheDatabase.getWritableDb();
		if(null==db)
			return null;

		Cursor cursor = db.query(tableName, null, null, null, null, null, null);
		ArrayList<LocationStamp> list = null;
		try {
			// An empty table yields null rather than an empty list.
			if(null==cursor || !cursor.moveToFirst()) return null;

			list = new ArrayList<LocationStamp>(); 
			do{
				// With a null projection the indices follow the columns order: tag id, latitude,
				// longitude.
				long id = cursor.getLong(0);
				double lat = cursor.getDouble(1);
				double lon = cursor.getDouble(2);
				LocationStamp l = new LocationStamp(new GeoPoint(lat,lon),id);
				l.label = TableTag.getInstance().getNameById(CacheDatabase.getInstance(),id);
				list.add(l);
			}while(cursor.moveToNext());
		} catch (Exception e) {
			// Locations read before the failure are still returned.
		} finally {
			MediaUtils.closeQuietly(cursor);
		}
		return list;
	}

	static final String[] columns = {
		"tag_id",
		"latitude",
		"longitude",
	};

	public final void createTable(SQLiteDatabase db){
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ");
		sb.append(tableName);
		sb.append("(");

		sb.append(columns[0]);
		sb.append(" INTEGER,");

		sb.append(columns[1]);
		sb.append(" DOUBLE,");

		sb.append(columns[2]);
		sb.append(" DOUBLE);");

		db.execSQL(sb.toString());
	}

	// Tables from versions before 5 are dropped and recreated.
	public final void upgradeTable(SQLiteDatabase db, int oldVersion){
		final int newerVersion = 5;
		// Versions at or above 5 map to 5 and leave the table as is, so oldVersion 7 keeps its
		// rows. oldVersion 3 falls to default and loses every stored location.
		int mode = oldVersion >= newerVersion ? newerVersion : oldVersion;
		switch (mode) {
		case 5:
			break;
		default:
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
			createTable(db);
			break;
		}
	}
}
