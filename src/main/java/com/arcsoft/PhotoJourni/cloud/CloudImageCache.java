/*
 * Caches photo thumbnails in one SQLite table that it reaches through CacheDatabase.getThumbDb().
 * Each row holds a JPEG-compressed bitmap, a raw ETC1 texture blob, or both, along with width,
 * height, byte size and a flag. A row is keyed either by a numeric local file ID or by a cloud
 * file ID paired with a cloud user ID. Each put or mark method first looks for a matching row,
 * then updates it in place or inserts a new one, so repeated calls for one key fill in the same
 * row. Readers turn the first matching row back into a Bitmap, a TextureInfo, a Point or a flag
 * value, while the delete, clear and total-size methods work on many rows at once. One shared
 * instance serializes its database work through synchronized methods; createTable and upgradeTable
 * instead act on a handle passed in.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.opengl.ETC1Util.ETC1Texture;
import android.text.TextUtils;

import com.arcsoft.PhotoJourni.media.MediaManager;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Keeps no per-entry state in memory: every lookup and write goes to the table. The only instance
 * field that changes between calls is the shared texture scratch buffer.
 */
public class CloudImageCache
{
    private static final String tag = CloudImageCache.class.getSimpleName();
    /**
     * Created lazily by getInstance; the private constructor keeps other classes from making more
     * instances.
     */
    private static CloudImageCache instance = null;
    /**
     * Scratch array sized to MediaManager.bufferSize on the first texture write, then reused by
     * putLocalTexture and putCloudTexture. Both are synchronized on this instance, so they never
     * fill it at the same time. Every stored texture blob has this array's full length.
     */
    private byte[] textureBuffer = null;
    
    /**
     * Spliced straight into every query, DDL statement and raw SQL string below, so it must stay a
     * plain SQL identifier.
     */
    protected String tableName = "cache";
    
    private CloudImageCache()
    {
        
    }
    
    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static CloudImageCache getInstance()
    {
        if (instance == null)
        {
            instance = new CloudImageCache();
        }
        return instance;
    }
    
    /**
     * Reports whether any row carries this local file ID, whatever the row holds, so a row made
     * only by markLocalFlag counts. Returns false for a null db, an ID of zero or below, a missing
     * database handle, or a query that throws.
     */
    private synchronized boolean hasLocalEntry(CacheDatabase db, long localID)
    {
        boolean result = false;
        
        if (db != null && localID > 0)
        {
            // The db argument is only null-checked. Rows always come from the static handle
            // returned by CacheDatabase.getThumbDb(), and a null handle makes the method return
            // its default, as in every method below.
            SQLiteDatabase thumbDb = CacheDatabase.getThumbDb();
            if (thumbDb != null)
            {
                String selection = "local_file_id=?";
                String[] selectionArgs = { String.valueOf(localID) };
                // A null column list fetches every column; only whether a row exists matters, so
                // moveToFirst alone decides the result.
                Cursor cur = thumbDb.query(tableName, null, selection, selectionArgs, null, null, null);
                
                if (cur != null)
                {
                    try
                    {
                        if (cur.moveToFirst())
                        {
                            // exists
                            result = true;
                        }
                        else
                        {
                            // not exists
                            result = false;
                        }
                    }
                    catch (Exception e)
                    {
                        result = false;
                    }
                    finally
                    {
                        // Closing in finally releases the cursor whether moveToFirst succeeded or
                        // threw.
                        MediaUtils.closeQuietly(cur);
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Returns false on null or empty IDs, on a missing row, on a row with neither a bitmap nor a
     * texture blob, or on any exception.
     */
    private synchronized boolean hasBitmapOrTexture(CacheDatabase db, String cloudID, String cloudUserID)
    {
        boolean result = false;
        
        if (db != null && !TextUtils.isEmpty(cloudID) && !TextUtils.isEmpty(cloudUserID))
        {
            SQLiteDatabase thumbDb = CacheDatabase.getThumbDb();
            if (thumbDb != null)
            {
                String selection = "cloud_file_id=? AND cloud_user_id=?";
                String[] selectionArgs = { cloudID, cloudUserID };
                String[] selectCols = { "bitmap", "texture" };
                // The two blobs are read by index: 0 is bitmap and 1 is texture, following the
                // order of selectCols.
                Cursor cur = thumbDb.query(tableName, selectCols, selection, selectionArgs, null, null, null);
                
                if (cur != null)
                {
                    try
                    {
                        if (cur.moveToFirst())
                        {
                            // A row that holds only the bitmap counts too, so a texture joins it.
                            if (cur.getBlob(0) != null || cur.getBlob(1) != null)
                            {
                                // exists
                                result = true;
                            }
                            else
                            {
                                // not exists
                                result = false;
                            }
                        }
                        else
                        {
                            // not exists
                            result = false;
                        }
                    }
                    catch (Exception e)
                    {
                        result = false;
                    }
                    finally
                    {
                        MediaUtils.closeQuietly(cur);
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Like hasLocalEntry, but keyed on the cloud file ID and cloud user ID pair. It returns true
     * for any matching row, including one made only by markCloudFlag. Empty or null IDs, a null db
     * or handle, and query errors all give false.
     */
    private synchronized boolean existsByCloudId(CacheDatabase db, String cloudID, String cloudUserID)
    {
        boolean result = false;
        
        if (db != null && !TextUtils.isEmpty(cloudID) && !TextUtils.isEmpty(cloudUserID))
        {
            SQLiteDatabase thumbDb = CacheDatabase.getThumbDb();
            if (thumbDb != null)
            {
                String selection = "cloud_file_id=? AND cloud_user_id=?";
                String[] selectionArgs = { cloudID, cloudUserID };
                Cursor cur = thumbDb.query(tableName, null, selection, selectionArgs, null, null, null);
                
                if (cur != null)
                {
                    try
                    {
                        if (cur.moveToFirst())
                        {
                            // exists
                            result = true;
                        }
                        else
                        {
                            // not exists
                            result = false;
                        }
                    }
                    catch (Exception e)
                    {
                        result = false;
                    }
                    finally
                    {
                        MediaUtils.closeQuietly(cur);
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Sets flag to 1 for the local file ID, either by updating every matching row or by inserting
     * a row holding only the ID and the flag. Returns the new row ID after an insert, and 0 after
     * an update or when the input is rejected.
     */
    public final synchronized long markLocalFlag(CacheDatabase db, long localID)
    {
        long id = 0;
        
        if (db != null && localID > 0)
        {
            SQLiteDatabase thumbDb = CacheDatabase.getThumbDb();
            if (thumbDb != null)
            {
                String selection = "local_file_id=?";
                String[] selectionArgs = { String.valueOf(localID) };
                
                boolean exists = false;
                Cursor cur = thumbDb.query(tableName, null, selection, selectionArgs, null, null, null);
                if (cur != null)
                {
                    try
                    {
                        if (cur.moveToFirst())
                        {
                            // exists
                            exists = true;
                        }
                        else
                        {
                            // not exists
                            exists = false;
                        }
                    }
                    catch (Exception e)
                    {
                        // If the query throws, exists stays false and the method goes on to insert
                        // a new row.
                        e.printStackTrace();
                    }
                    finally
                    {
                        if (cur != null)
                        {
                            cur.close();
                            cur = null;
                        }
                    }
                }
                
                ContentValues values = new ContentValues();
                if (exists)
                {
                    values.put("flag", 1);
                    // The update path leaves id at 0; only the insert path returns a row ID.
                    thumbDb.update(tableName, values, selection, selectionArgs);
                }
                else
                {
                    values.put("local_file_id", localID);
                    values.put("flag", 1);
                    // insert returns the new row ID, or -1 if SQLite rejects the row.
                    id = thumbDb.insert(tableName, null, values);
                }
            }
        }
        
        return id;
    }
    
    /**
     * Stores the bitmap as JPEG at quality 75 under the local file ID, along with its pixel width,
     * pixel height and JPEG byte count. An existing row is updated, so any texture or flag already
     * there is kept; otherwise a new row is inserted. Returns the new row ID only on insert,
     * otherwise 0.
     */
    public final synchronized long putLocalBitmap(CacheDatabase db, long localID, Bitmap bitmap)
    {
        long id = 0;
        
        if (db != null && localID > 0 && bitmap != null)
        {
            SQLiteDatabase thumbDb = CacheDatabase.getThumbDb();
            
            if (thumbDb != null && bitmap != null)
            {
                // 8192 is only the stream's starting capacity; it grows to fit the JPEG. size
                // later records imageBytes.length, the compressed byte count, not width times
                // height, and getTotalSize adds these counts up.
                ByteArrayOutputStream stream = new ByteArrayOutputStream(8192);
                // JPEG has no alpha channel, so any transparency in the bitmap is lost in the
                // stored copy.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                byte[] imageBytes = stream.toByteArray();
                stream = null;
                
                ContentValues values = new ContentValues();
                
                // hasLocalEntry synchronizes on this same instance; Java monitors are reentrant,
                // so this nested call doesn't block. Compression runs before the check, so both
                // branches store the same bytes.
                if (hasLocalEntry(db, localID))
                {
                    values.put("bitmap", imageBytes);
                    values.put("size", imageBytes.length);
                    values.put("width", bitmap.getWidth());
                    values.put("height", bitmap.getHeight());
                    
                    String updateWhere = "local_file_id=?";
                    String[] updateWhereValues = { String.valueOf(localID) };
                    thumbDb.update(tableName, values, updateWhere, updateWhereValues);
                }
                else
                {
                    values.put("local_file_id", localID);
                    values.put("bitmap", imageBytes);
                    values.put("size", imageBytes.length);
                    values.put("width", bitmap.getWidth());
                    values.put("height", bitmap.getHeight());
                    id = thumbDb.insert(tableName, null, values);
                }
            }
        }
        
        return id;
    }
    
    /**
     * Copies the texture's ETC1 data into the shared scratch array and stores it under the local
     * file ID, with the TextureInfo's width and height. size is always the scratch array's length,
     * MediaManager.bufferSize, not the texture's own data length. Returns the row ID on insert and
     * 0 otherwise.
     */
    public final synchronized long putLocalTexture(CacheDatabase db, long localID, TextureInfo textureInfo)
    {
        long id = 0;
        
        if (db != null && localID > 0 && textureInfo != null)
        {
            SQLiteDatabase thumbDb = CacheDatabase.getThumbDb();
            
            if (thumbDb != null)
            {
                int texWidth = textureInfo.width;
                int texHeight = textureInfo.height;
                
                if (textureBuffer == null)
                {
                    // Allocated once and reused, so every texture is copied into an array of this
                    // fixed length.
                    textureBuffer = new byte[MediaManager.bufferSize];
                }
                
                if (textureInfo != null)
                {
                    ByteBuffer buffer = textureInfo.texture.getData();
                    // Rewinding first makes the copy start at the texture's first byte even if its
                    // buffer was read before. get(byte[]) then copies exactly textureBuffer.length
                    // bytes and throws BufferUnderflowException when fewer remain; nothing here
                    // catches that.
                    buffer.position(0);
                    buffer.get(textureBuffer);
                    
                    // As in putLocalBitmap, an existing row keeps its other columns, but the
                    // texture's width and height replace whatever width and height a bitmap put
                    // wrote before.
                    if (hasLocalEntry(db, localID))
                    {
                        ContentValues values = new ContentValues();
                        values.put("texture", textureBuffer);
                        values.put("width", texWidth);
                        values.put("height", texHeight);
                        values.put("size", textureBuffer.length);
                        
                        String updateWhere = "local_file_id=?";
                        String[] updateWhereValues = { String.valueOf(localID) };
                        thumbDb.update(tableName, values, updateWhere, updateWhereValues);
                    }
                    else
                    {
                        ContentValues values = new ContentValues();
                        values.put("local_file_id", localID);
                        values.put("texture", textureBuffer);
                        values.put("width", texWidth);
                        values.put("height", texHeight);
                        values.put("size", textureBuffer.length);
                        id = thumbDb.insert(tableName, null, values);
                    }
                }
            }
        }
        
        return id;
    }
    
    /**
     * Cloud counterpart of putLocalTexture, keyed on the cloud file ID and cloud user ID.
     * cloudType is written only when a new row is inserted, so an existing row keeps whatever
     * cloud_type it already had. texWidth and texHeight are stored as given, not read from the
     * texture.
     */
    public final synchronized long putCloudTexture(CacheDatabase db, String cloudID, ETC1Texture etc1Texture, String cloudType, String cloudUserID,
            int texWidth, int texHeight)
    {
        long id = 0;
        
        if (db != null && !TextUtils.isEmpty(cloudID) && etc1Texture != null && !TextUtils.isEmpty(cloudType) && !TextUtils.isEmpty(cloudUserID))
        {
            SQLiteDatabase thumbDb = CacheDatabase.getThumbDb();
            
            if (thumbDb != null)
            {
                if (textureBuffer == null)
                {
                    textureBuffer = new byte[MediaManager.bufferSize];
                }
                
                if (etc1Texture != null)
                {
                    ByteBuffer buffer = etc1Texture.getData();
                    buffer.position(0);
                    // Copies MediaManager.bufferSize bytes from the start of the texture data. A
                    // texture with fewer bytes makes get throw BufferUnderflowException out of
                    // this method.
                    buffer.get(textureBuffer);
                    
                    // An existing row, even one made only by markCloudFlag, is updated in place.
                    if (existsByCloudId(db, cloudID, cloudUserID))
                    {
                        ContentValues values = new ContentValues();
                        values.put("texture", textureBuffer);
                        values.put("width", texWidth);
                        values.put("height", texHeight);
                        values.put("size", textureBuffer.length);
                        
                        String updateWhere = "cloud_file_id=? AND cloud_user_id=?";
                        String[] updateWhereValues = { cloudID, cloudUserID };
                        thumbDb.update(tableName, values, updateWhere, updateWhereValues);
                    }
                    else
                    {
                        ContentValues values = new ContentValues();
                        // A new cloud row gets its full identity, including cloud_type, which
                        // delete(cloudType, cloudUserID) matches on.
                        values.put("cloud_file_id", cloudID);
                        values.put("cloud_type", cloudType);
                        values.put("cloud_user_id", cloudUserID);
                        values.put("texture", textureBuffer);
                        values.put("width", texWidth);
                        values.put("height", texHeight);
                        values.put("size", textureBuffer.length);
                        id = thumbDb.insert(tableName, null, values);
                    }
                }
            }
        }
        
        return id;
    }
    
    /**
     * Sets flag to 1 for the cloud file, either by updating matching rows or by inserting a row
     * with only the two IDs and the flag. Only nulls are rejected here, so empty strings pass. A
     * row inserted here has a NULL cloud_type, and later cloud puts only update it. SQL treats
     * NULL = ? as not true, so delete(cloudType, cloudUserID) skips that row, while deleteCloud
     * still removes it by its IDs.
     */
    public final synchronized long markCloudFlag(CacheDatabase db, String cloudID, String cloudUserID)
    {
        long id = 0;
        
        if (db != null && cloudID != null && cloudUserID != null)
        {
            SQLiteDatabase thumbDb = CacheDatabase.getThumbDb();
            if (thumbDb != null)
            {
                String selection = "cloud_file_id=? AND cloud_user_id=?";
                String[] selectionArgs = { cloudID, cloudUserID };
                
                boolean exists = false;
                Cursor cur = thumbDb.query(tableName, null, selection, selectionArgs, null, null, null);
                if (cur != null)
                {
                    try
                    {
                        if (cur.moveToFirst())
                        {
                            // exists
                            exists = true;
                        }
                        else
                        {
                            // not exists
                            exists = false;
                        }
                    }
                    catch (Exception e)
                    {
                        // If the query throws, exists stays false and a new row is inserted.
                        e.printStackTrace();
                    }
                    finally
                    {
                        if (cur != null)
                        {
                            cur.close();
                            cur = null;
                        }
                    }
                }
                
                ContentValues values = new ContentValues();
                if (exists)
                {
                    values.put("flag", 1);
                    thumbDb.update(tableName, values, selection, selectionArgs);
                }
                else
                {
                    values.put("cloud_file_id", cloudID);
                    values.put("cloud_user_id", cloudUserID);
                    values.put("flag", 1);
                    id = thumbDb.insert(tableName, null, values);
                }
            }
        }
        
        return id;
    }
    
    /**
     * Cloud counterpart of putLocalBitmap: JPEG at quality 75, with pixel width, pixel height and
     * compressed byte count. Updating an existing row leaves its texture, flag and cloud_type as
     * they were; inserting also records cloudType. Returns the new row ID only on insert.
     */
    public final synchronized long putCloudBitmap(CacheDatabase db, String cloudID, String cloudUserID, String cloudType, Bitmap bitmap)
    {
        long id = 0;
        
        if (db != null && !TextUtils.isEmpty(cloudID) && bitmap != null && !TextUtils.isEmpty(cloudType) && !TextUtils.isEmpty(cloudUserID))
        {
            SQLiteDatabase thumbDb = CacheDatabase.getThumbDb();
            
            if (thumbDb != null && bitmap != null)
            {
                // Existence is checked before compressing; the two branches compress the same way
                // and differ only in whether the identity columns are written.
                if (existsByCloudId(db, cloudID, cloudUserID))
                {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream(8192);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                    byte[] imageBytes = stream.toByteArray();
                    stream = null;
                    
                    ContentValues values = new ContentValues();
                    values.put("bitmap", imageBytes);
                    values.put("width", bitmap.getWidth());
                    values.put("height", bitmap.getHeight());
                    values.put("size", imageBytes.length);
                    
                    String updateWhere = "cloud_file_id=? AND cloud_user_id=?";
                    String[] updateWhereValues = { cloudID, cloudUserID };
                    thumbDb.update(tableName, values, updateWhere, updateWhereValues);
                }
                else
                {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream(8192);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                    byte[] imageBytes = stream.toByteArray();
                    stream = null;
                    
                    ContentValues values = new ContentValues();
                    values.put("cloud_file_id", cloudID);
                    values.put("cloud_type", cloudType);
                    values.put("cloud_user_id", cloudUserID);
                    values.put("bitmap", imageBytes);
                    values.put("width", bitmap.getWidth());
                    values.put("height", bitmap.getHeight());
                    values.put("size", imageBytes.length);
                    id = thumbDb.insert(tableName, null, values);
                }
            }
        }
        
        return id;
    }
    
    /**
     * Builds the single table with no key or uniqueness constraint, so one row per ID holds only
     * through the check-then-write steps of the put and mark methods. IF NOT EXISTS leaves an
     * existing table and its rows untouched.
     */
    public final void createTable(SQLiteDatabase db)
    {
        if (db != null)
        {
            // The column order here matches columnNames at the end of the class.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                    + "(cloud_file_id TEXT,local_file_id INTEGER,bitmap BLOB,texture BLOB,cloud_type TEXT,cloud_user_id TEXT,width INTEGER,height INTEGER,flag INTEGER,size INTEGER);");
            
        }
    }
    
    /**
     * Versions above 5 are clamped to 5 and keep the table and its rows; anything below 5 drops
     * the table and rebuilds it empty. Example: oldVersion 7 becomes 5 and breaks out, while
     * oldVersion 3 falls to default and loses every cached entry.
     */
    public final void upgradeTable(SQLiteDatabase db, int oldVersion)
    {
        if (db != null)
        {
            if (oldVersion > 5)
            {
                oldVersion = 5;
            }
            
            switch (oldVersion)
            {
                case 5:
                    break;
                default:
                    // older versions: just drop & re-create
                    db.execSQL("DROP TABLE IF EXISTS " + tableName);
                    createTable(db);
                    break;
            }
        }
    }
    
    /**
     * Deletes every row but keeps the table; any SQL error is printed and swallowed.
     */
    public final synchronized void clear(CacheDatabase db)
    {
        if (db != null)
        {
            SQLiteDatabase thumbDb = CacheDatabase.getThumbDb();
            
            if (thumbDb != null)
            {
                try
                {
                    thumbDb.execSQL("DELETE FROM " + tableName);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Reads the flag of the first row with this local file ID. Returns 0 when no row matches, the
     * input is rejected or the query throws, so to a caller a missing row looks the same as an
     * unflagged one.
     */
    public final synchronized int getLocalFlag(CacheDatabase db, long localID)
    {
        int result = 0;
        
        if (db != null && localID > 0)
        {
            SQLiteDatabase thumbDb = CacheDatabase.getThumbDb();
            
            if (thumbDb != null)
            {
                String[] selectCols = { "flag" };
                String selection = "local_file_id=?";
                String[] selectionArgs = { String.valueOf(localID) };
                
                Cursor cur = null;
                
                try
                {
                    cur = thumbDb.query(tableName, selectCols, selection, selectionArgs, null, null, null);
                    if (cur != null)
                    {
                        if (cur.moveToFirst())
                        {
                            result = cur.getInt(0);
                        }
                        else
                        {
                            result = 0;
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (cur != null)
                    {
                        cur.close();
                        cur = null;
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Cloud counterpart of getLocalFlag, with the same 0 defaults. Only nulls are rejected, so an
     * empty ID still runs the query and matches only rows stored with that empty ID.
     */
    public final synchronized int getCloudFlag(CacheDatabase db, String cloudID, String cloudUserID)
    {
        int result = 0;
        
        if (db != null && cloudID != null && cloudUserID != null)
        {
            SQLiteDatabase thumbDb = CacheDatabase.getThumbDb();
            
            if (thumbDb != null)
            {
                String[] selectCols = { "flag" };
                String selection = "cloud_file_id=? AND cloud_user_id=?";
                String[] selectionArgs = { cloudID, cloudUserID };
                
                Cursor cur = null;
                
                try
                {
                    cur = thumbDb.query(tableName, selectCols, selection, selectionArgs, null, null, null);
                    if (cur != null)
                    {
                        if (cur.moveToFirst())
                        {
                            result = cur.getInt(0);
                        }
                        else
                        {
                            result = 0;
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (cur != null)
                    {
                        cur.close();
                        cur = null;
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Adds up the size column over all rows: JPEG byte counts from the bitmap puts and
     * scratch-array lengths from the texture puts. Rows made only by the mark methods have no
     * size, and SUM skips them. Returns 0 on a null db or handle, or on a query error.
     */
    public final synchronized long getTotalSize(CacheDatabase db)
    {
        long size = 0;
        
        if (db != null)
        {
            SQLiteDatabase thumbDb = CacheDatabase.getThumbDb();
            
            if (thumbDb != null)
            {
                try
                {
                    String rawSql = "SELECT SUM(size) FROM " + tableName;
                    // An aggregate with no GROUP BY always yields one row, so moveToFirst succeeds
                    // even on an empty table, where SQL gives NULL as the sum.
                    Cursor cur = thumbDb.rawQuery(rawSql, new String[] {});
                    if (cur != null && cur.moveToFirst())
                    {
                        size = cur.getLong(0);
                    }
                    if (cur != null)
                    {
                        cur.close();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        return size;
    }
    
    /**
     * for local photo
     */
    public final synchronized Bitmap getLocalBitmap(CacheDatabase db, long localID)
    {
        Bitmap bitmap = null;
        
        if (db != null && localID > 0)
        {
            SQLiteDatabase thumbDb = CacheDatabase.getThumbDb();
            
            if (thumbDb != null)
            {
                String[] selectCols = { "bitmap" };
                String selection = "local_file_id=?";
                String[] selectionArgs = { String.valueOf(localID) };
                
                Cursor cur = null;
                
                try
                {
                    cur = thumbDb.query(tableName, selectCols, selection, selectionArgs, null, null, null);
                    if (cur != null)
                    {
                        if (cur.moveToFirst())
                        {
                            byte[] data = cur.getBlob(0);
                            if (data != null)
                            {
                                // decodeByteArray returns null instead of throwing when the bytes
                                // are not a decodable image.
                                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            }
                        }
                        else
                        {
                            bitmap = null;
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (cur != null)
                    {
                        cur.close();
                        cur = null;
                    }
                }
            }
        }
        
        return bitmap;
    }
    
    /**
     * Cloud counterpart of getLocalBitmap. It decodes the first matching row's JPEG and returns
     * null when there is no row, no bitmap blob, bytes that don't decode, or a query error.
     */
    public final synchronized Bitmap getCloudBitmap(CacheDatabase db, String cloudID, String cloudUserID)
    {
        Bitmap bitmap = null;
        
        if (db != null && !TextUtils.isEmpty(cloudID) && !TextUtils.isEmpty(cloudID))
        {
            SQLiteDatabase thumbDb = CacheDatabase.getThumbDb();
            
            if (thumbDb != null)
            {
                String[] selectCols = { "bitmap" };
                String selection = "cloud_file_id=? AND cloud_user_id=?";
                String[] selectionArgs = { cloudID, cloudUserID };
                Cursor cur = null;
                
                try
                {
                    cur = thumbDb.query(tableName, selectCols, selection, selectionArgs, null, null, null);
                    if (cur != null)
                    {
                        if (cur.moveToFirst())
                        {
                            byte[] imageBytes = cur.getBlob(0);
                            if (imageBytes != null)
                            {
                                bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                            }
                        }
                        else
                        {
                            bitmap = null;
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (cur != null)
                    {
                        cur.close();
                        cur = null;
                    }
                }
            }
        }
        
        return bitmap;
    }
    
    /**
     * get cloud file dimension info
     * 
     * @param db
     * @param cloudID
     * @param cloudUserID
     * @return width : x, height : y
     */
    public final synchronized Point getCloudDimensions(CacheDatabase db, String cloudID, String cloudUserID)
    {
        Point point = null;
        
        if (db != null && !TextUtils.isEmpty(cloudID) && !TextUtils.isEmpty(cloudID))
        {
            SQLiteDatabase thumbDb = CacheDatabase.getThumbDb();
            
            if (thumbDb != null)
            {
                // Bitmap puts and texture puts both write these two columns, so the values are
                // whatever the most recent put for this cloud file stored.
                String[] selectCols = { "width", "height" };
                String selection = "cloud_file_id=? AND cloud_user_id=?";
                String[] selectionArgs = { cloudID, cloudUserID };
                Cursor cur = null;
                
                try
                {
                    cur = thumbDb.query(tableName, selectCols, selection, selectionArgs, null, null, null);
                    if (cur != null)
                    {
                        if (cur.moveToFirst())
                        {
                            int width = cur.getInt(0);
                            int height = cur.getInt(1);
                            
                            point = new Point(width, height);
                        }
                        else
                        {
                            point = null;
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (cur != null)
                    {
                        cur.close();
                        cur = null;
                    }
                }
            }
        }
        
        return point;
    }
    
    /**
     * Rebuilds an ETC1 texture from the stored blob of the first row with this local file ID.
     * Returns null when no row matches, the row has no texture blob, or anything throws.
     */
    public final synchronized TextureInfo getLocalTexture(CacheDatabase db, long localID)
    {
        TextureInfo textureInfo = null;
        
        if (db != null && localID > 0)
        {
            SQLiteDatabase thumbDb = CacheDatabase.getThumbDb();
            
            if (thumbDb != null)
            {
                String[] selectCols = { "texture", "width", "height" };
                String selection = "local_file_id=?";
                String[] selectionArgs = { String.valueOf(localID) };
                
                Cursor cur = null;
                
                try
                {
                    cur = thumbDb.query(tableName, selectCols, selection, selectionArgs, null, null, null);
                    if (cur != null)
                    {
                        if (cur.moveToFirst())
                        {
                            byte[] data = cur.getBlob(0);
                            int texWidth = cur.getInt(1);
                            int texHeight = cur.getInt(2);
                            
                            if (data != null)
                            {
                                // ETC1Texture takes a ByteBuffer, so the blob is copied into a
                                // direct buffer in native byte order.
                                ByteBuffer etc1Buffer = ByteBuffer.allocateDirect(data.length);
                                etc1Buffer.order(ByteOrder.nativeOrder());
                                etc1Buffer = etc1Buffer.put(data);
                                // put leaves the position at the end, so rewinding to 0 lets
                                // readers of the texture see the whole blob from its first byte.
                                etc1Buffer.position(0);
                                
                                // The texture's own dimensions come from MediaManager.thumbSize
                                // and thumbRows, not from the row. The stored width and height go
                                // only into TextureInfo.width and height.
                                ETC1Texture etc1Texutre = new ETC1Texture(MediaManager.thumbSize, MediaManager.thumbRows, etc1Buffer);
                                
                                textureInfo = new TextureInfo();
                                textureInfo.texture = etc1Texutre;
                                textureInfo.width = texWidth;
                                textureInfo.height = texHeight;
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (cur != null)
                    {
                        cur.close();
                        cur = null;
                    }
                }
            }
        }
        
        return textureInfo;
    }
    
    /**
     * Deletes every row whose local_file_id equals localID and returns how many went, or 0 on a
     * null db or handle or an error. localID is not range-checked here, but cloud rows have a NULL
     * local_file_id and never match.
     */
    public final synchronized int deleteLocal(CacheDatabase db, long localID)
    {
        int result = 0;
        
        if (db != null)
        {
            SQLiteDatabase thumbDb = CacheDatabase.getThumbDb();
            if (thumbDb != null)
            {
                String whereClause = "local_file_id=?";
                String[] whereArgs = { String.valueOf(localID) };
                
                try
                {
                    result = thumbDb.delete(tableName, whereClause, whereArgs);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        return result;
    }
    
    /**
     * Cloud counterpart of getLocalTexture, built the same way from the first row matching the
     * cloud file ID and cloud user ID. Returns null when there is no such row or texture blob, or
     * on an error.
     */
    public final synchronized TextureInfo getCloudTexture(CacheDatabase db, String cloudID, String cloudUserID)
    {
        TextureInfo textureInfo = null;
        
        if (db != null && !TextUtils.isEmpty(cloudID) && !TextUtils.isEmpty(cloudID))
        {
            SQLiteDatabase thumbDb = CacheDatabase.getThumbDb();
            
            if (thumbDb != null)
            {
                String[] selectCols = { "texture", "width", "height" };
                String selection = "cloud_file_id=? AND cloud_user_id=?";
                String[] selectionArgs = { cloudID, cloudUserID };
                Cursor cur = null;
                
                try
                {
                    cur = thumbDb.query(tableName, selectCols, selection, selectionArgs, null, null, null);
                    if (cur != null)
                    {
                        if (cur.moveToFirst())
                        {
                            byte[] imageBytes = cur.getBlob(0);
                            int texWidth = cur.getInt(1);
                            int texHeight = cur.getInt(2);
                            
                            if (imageBytes != null)
                            {
                                ByteBuffer etc1Buffer = ByteBuffer.allocateDirect(imageBytes.length);
                                etc1Buffer.order(ByteOrder.nativeOrder());
                                etc1Buffer = etc1Buffer.put(imageBytes);
                                etc1Buffer.position(0);
                                
                                // As in getLocalTexture, the texture is sized by
                                // MediaManager.thumbSize and thumbRows, while the stored width and
                                // height travel separately in TextureInfo.
                                ETC1Texture etc1Texutre = new ETC1Texture(MediaManager.thumbSize, MediaManager.thumbRows, etc1Buffer);
                                
                                textureInfo = new TextureInfo();
                                textureInfo.texture = etc1Texutre;
                                textureInfo.width = texWidth;
                                textureInfo.height = texHeight;
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (cur != null)
                    {
                        cur.close();
                        cur = null;
                    }
                }
            }
        }
        
        return textureInfo;
    }
    
    /**
     * Removes the rows of every file of one cloud account, as when the account is unbound.
     */
    public final synchronized int delete(CacheDatabase db, String cloudType, String cloudUserID)
    {
        int result = 0;
        // Rows match on cloud_type as well as cloud_user_id, so only rows that recorded a cloud
        // type are removed. A null in either argument makes Android's argument binding throw,
        // which the catch turns into a result of 0.
        SQLiteDatabase thumbDb = CacheDatabase.getThumbDb();
        if (db != null && thumbDb != null)
        {
            try
            {
                result = thumbDb.delete(tableName, "cloud_type=? AND cloud_user_id=?", new String[] { cloudType, cloudUserID });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * Removes the rows of one cloud file for one user and returns the count, or 0 on a null db or
     * handle. Neither ID is checked beforehand; a null argument makes the binding throw, and the
     * catch prints the error and turns it into 0.
     */
    public final synchronized int deleteCloud(CacheDatabase db, String cloudID, String cloudUserID)
    {
        int result = 0;
        
        if (db != null)
        {
            SQLiteDatabase thumbDb = CacheDatabase.getThumbDb();
            
            if (thumbDb != null)
            {
                String whereClause = "cloud_file_id=? AND cloud_user_id=?";
                String[] whereArgs = { cloudID, cloudUserID };
                
                try
                {
                    result = thumbDb.delete(tableName, whereClause, whereArgs);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        return result;
    }
    
    /**
     * Lists the ten columns in the same order as the CREATE TABLE statement in createTable.
     */
    final static String[] columnNames = new String[] { "cloud_file_id", "local_file_id", "bitmap",
            "texture", "cloud_type", "cloud_user_id", "width", "height",
            "flag", "size" };
}
