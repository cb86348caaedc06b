/*
 * Maps LoveData beans to and from the love_data table of the legacy database, using its older
 * column set with no hair, spot or glass fields. The base helper's query machinery calls
 * cursor2Data for each row it reads and bean2Values for each bean it writes. getAllLoveData reads
 * every row through that path, then rewrites some style file names inside the style description
 * before returning the list. Perfect365DbService creates the table through createTable, and
 * PerfectDataManager reads it once to copy the rows into the main database.
 */
package com.arcsoft.perfect365.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.arcsoft.android.db.BaseDbHelper;
import com.arcsoft.android.db.BaseService;
import com.arcsoft.perfect365makeupData.LoveData;

import java.util.ArrayList;
import java.util.List;

public final class LegacyLoveDataHelper extends BaseDbHelper
{
  /**
   * Set by the first getInstance call, which binds the service passed at that time; any service
   * passed on a later call is ignored.
   */
  public static LegacyLoveDataHelper instance;

  private LegacyLoveDataHelper(BaseService service)
  {
    // This table name must match the one used in createTable and dropTable.
    super("love_data", service);
  }

  public static LegacyLoveDataHelper getInstance(BaseService service)
  {
    if (instance == null)
      instance = new LegacyLoveDataHelper(service);
    return instance;
  }

  public static void createTable(SQLiteDatabase db)
  {
    // IF NOT EXISTS makes a repeat call do nothing, so an existing legacy table keeps its rows.
    // love_id INTEGER PRIMARY KEY makes it SQLite's row id, so no two rows can share an id. A null
    // db is ignored.
    if (db != null)
      db.execSQL("CREATE TABLE IF NOT EXISTS love_data(love_id INTEGER PRIMARY KEY,love_file_name TEXT,love_name TEXT,love_style_id INTEGER,love_is_sample INTEGER,love_img_orient INTEGER,love_is_rotate INTEGER,love_width_before_rotate INTEGER,love_height_before_rotate INTEGER,love_width_after_rotate INTEGER,love_height_after_rotate INTEGER,love_face_num TEXT,love_face_orient_array TEXT,love_style_dsc TEXT,love_face_rect_array TEXT,love_face_key_point_array TEXT);");
  }

  public static void dropTable(SQLiteDatabase db)
  {
    if (db != null)
      db.execSQL("DROP TABLE IF EXISTS love_data");
  }

  // Reads all entries and maps the old style file names to their new ones
  public final List<LoveData> getAllLoveData()
  {
    new ArrayList<LoveData>();
    // With all three arguments null there is no selection, so every row of love_data comes back,
    // each one built by cursor2Data.
    List<LoveData> list = query((String)null, (String[])null, (String)null);
    int i = 0;
    try
    {
      // A null list throws here. The catch ends the loop, and null is still returned.
      for (; i < list.size(); i++)
      {
        LoveData loveData = list.get(i);
        if (loveData != null)
        {
          int j = loveData.getStyleNum();
          String str = loveData.getImgStyleDesc();
          // Only styles numbered above 13 that have a description are rewritten; a style of 13 or
          // lower, or a null description, passes through unchanged. Example: style 14 with
          // "looks/fairy.ini" becomes "looks/zz002.ini".
          if (j > 13 && str != null)
          {
            // indexOf must return more than 0, so a name at the very start of the description is
            // not matched. The checks run in this order and only the first name found is replaced,
            // though replace swaps every occurrence of that one name.
            if (str.indexOf("blackspider.ini") > 0)
              str = str.replace("blackspider.ini", "zz001.ini");
            else if (str.indexOf("fairy.ini") > 0)
              str = str.replace("fairy.ini", "zz002.ini");
            else if (str.indexOf("bat.ini") > 0)
              str = str.replace("bat.ini", "zz003.ini");
            else if (str.indexOf("sexyblackcat.ini") > 0)
              str = str.replace("sexyblackcat.ini", "zz004.ini");
            else if (str.indexOf("Spiderweb.ini") > 0)
              str = str.replace("Spiderweb.ini", "zz005.ini");
          }
          // Runs for every non-null entry, so an unchanged description is written back as the same
          // value.
          loveData.setImgStyleDesc(str);
        }
      }
    }
    catch (Exception e)
    {
    }
    return list;
  }

  @Override
  protected final ContentValues bean2Values(Object bean)
  {
    LoveData loveData = (LoveData)bean;
    ContentValues values;
    // A null bean yields null rather than an empty set of values.
    if (loveData == null)
    {
      values = null;
    }
    else
    {
      values = new ContentValues();
      // Each key must name a column created in createTable, because this table has only those
      // sixteen columns.
      values.put("love_id", Long.valueOf(loveData.getImageId()));
      values.put("love_file_name", loveData.getFileName());
      values.put("love_name", loveData.getName());
      values.put("love_style_id", Integer.valueOf(loveData.getStyleNum()));
      // Booleans are stored as 1 or 0, and cursor2Data reads only 1 back as true.
      values.put("love_is_sample", Integer.valueOf(loveData.getIsSample() ? 1 : 0));
      values.put("love_img_orient", Integer.valueOf(loveData.getImgOrient()));
      values.put("love_is_rotate", Integer.valueOf(loveData.getImgIsNeedRotate() ? 1 : 0));
      values.put("love_width_before_rotate", Integer.valueOf(loveData.getImgWidthBeforeRotate()));
      values.put("love_height_before_rotate", Integer.valueOf(loveData.getImgHeightBeforeRotate()));
      values.put("love_width_after_rotate", Integer.valueOf(loveData.getImgWidthAfterRotate()));
      values.put("love_height_after_rotate", Integer.valueOf(loveData.getImgHeightAfterRotate()));
      values.put("love_face_num", loveData.getImgFaceNumArray());
      values.put("love_face_orient_array", loveData.getImgFaceOrientArray());
      values.put("love_face_rect_array", loveData.getImgFaceRectArray());
      values.put("love_face_key_point_array", loveData.getImgFaceKeyPointArray());
      values.put("love_style_dsc", loveData.getImgStyleDesc());
    }
    return values;
  }

  @Override
  protected final Object cursor2Data(Cursor cursor)
  {
    LoveData loveData = new LoveData();
    int i = cursor.getColumnIndex("love_id");
    // getColumnIndex returns -1 when the cursor lacks a column, for example when a query selects
    // only some columns; the field then keeps the value a new LoveData starts with.
    if (-1 != i)
      loveData.setImageId(cursor.getLong(i));
    i = cursor.getColumnIndex("love_file_name");
    if (-1 != i)
      loveData.setFileName(cursor.getString(i));
    i = cursor.getColumnIndex("love_name");
    if (-1 != i)
      loveData.setName(cursor.getString(i));
    i = cursor.getColumnIndex("love_style_id");
    if (-1 != i)
      loveData.setStyleNum(cursor.getInt(i));
    i = cursor.getColumnIndex("love_is_sample");
    // Any stored value other than 1, including 0 or a negative number, reads back as false.
    if (-1 != i)
      loveData.setIsSample(cursor.getInt(i) == 1);
    i = cursor.getColumnIndex("love_img_orient");
    if (-1 != i)
      loveData.setImgOrient(cursor.getInt(i));
    i = cursor.getColumnIndex("love_is_rotate");
    if (-1 != i)
      loveData.setImgIsNeedRotate(cursor.getInt(i) == 1);
    i = cursor.getColumnIndex("love_width_before_rotate");
    if (-1 != i)
      loveData.setImgWidthBeforeRotate(cursor.getInt(i));
    i = cursor.getColumnIndex("love_height_before_rotate");
    if (-1 != i)
      loveData.setImgHeightBeforeRotate(cursor.getInt(i));
    i = cursor.getColumnIndex("love_width_after_rotate");
    if (-1 != i)
      loveData.setImgWidthAfterRotate(cursor.getInt(i));
    i = cursor.getColumnIndex("love_height_after_rotate");
    if (-1 != i)
      loveData.setImgHeightAfterRotate(cursor.getInt(i));
    i = cursor.getColumnIndex("love_face_num");
    if (-1 != i)
      loveData.setImgFaceNumArray(cursor.getString(i));
    i = cursor.getColumnIndex("love_face_orient_array");
    if (-1 != i)
      loveData.setImgFaceOrientArray(cursor.getString(i));
    i = cursor.getColumnIndex("love_face_rect_array");
    if (-1 != i)
      loveData.setImgFaceRectArray(cursor.getString(i));
    i = cursor.getColumnIndex("love_face_key_point_array");
    if (-1 != i)
      loveData.setImgFaceKeyPointArray(cursor.getString(i));
    i = cursor.getColumnIndex("love_style_dsc");
    if (-1 != i)
      loveData.setImgStyleDesc(cursor.getString(i));
    return loveData;
  }

  @Override
  protected final boolean isReplace()
  {
    return false;
  }
}
