package com.arcsoft.perfect365.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.arcsoft.android.db.BaseDbHelper;
import com.arcsoft.android.db.BaseService;
import com.arcsoft.perfect365makeupData.LoveData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads love_data from the legacy database. Its schema has no hair, spot or glass columns, so
 * those LoveData fields keep their defaults.
 */
public final class LegacyLoveDataHelper extends BaseDbHelper
{
  public static LegacyLoveDataHelper instance;

  private LegacyLoveDataHelper(BaseService paramBaseService)
  {
    super("love_data", paramBaseService);
  }

  /**
   * The first caller's service is kept; later arguments are ignored.
   */
  public static LegacyLoveDataHelper getInstance(BaseService paramBaseService)
  {
    if (instance == null)
      instance = new LegacyLoveDataHelper(paramBaseService);
    return instance;
  }

  public static void createTable(SQLiteDatabase paramSQLiteDatabase)
  {
    // Same table name as LoveDataHelper, but a different database file and fewer columns.
    if (paramSQLiteDatabase != null)
      paramSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS love_data(love_id INTEGER PRIMARY KEY,love_file_name TEXT,love_name TEXT,love_style_id INTEGER,love_is_sample INTEGER,love_img_orient INTEGER,love_is_rotate INTEGER,love_width_before_rotate INTEGER,love_height_before_rotate INTEGER,love_width_after_rotate INTEGER,love_height_after_rotate INTEGER,love_face_num TEXT,love_face_orient_array TEXT,love_style_dsc TEXT,love_face_rect_array TEXT,love_face_key_point_array TEXT);");
  }

  public static void dropTable(SQLiteDatabase paramSQLiteDatabase)
  {
    if (paramSQLiteDatabase != null)
      paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS love_data");
  }

  // Reads all entries and maps the old style file names to their new ones
  public final List<LoveData> getAllLoveData()
  {
    new ArrayList<LoveData>();
    // Null selection and arguments return every row.
    List<LoveData> localList = query((String)null, (String[])null, (String)null);
    int i = 0;
    try
    {
      // A null list throws here. The catch ends the loop, and null is still returned.
      for (; i < localList.size(); i++)
      {
        LoveData localLoveData = localList.get(i);
        if (localLoveData != null)
        {
          int j = localLoveData.getStyleNum();
          String str = localLoveData.getImgStyleDesc();
          // Only style numbers above 13 are remapped. For example, "x/fairy.ini" with style 14
          // becomes "x/zz002.ini", while with style 13 it stays as is.
          if (j > 13 && str != null)
          {
            // A name counts only after at least one leading character, so a description that
            // starts with the name is left alone. Only the first name that matches, in this order,
            // is replaced, but every occurrence of it is.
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
          // Entries that were not remapped are set back unchanged.
          localLoveData.setImgStyleDesc(str);
        }
      }
    }
    catch (Exception localException)
    {
    }
    return localList;
  }

  @Override
  protected final ContentValues bean2Values(Object paramObject)
  {
    // A null bean yields null values.
    LoveData localLoveData = (LoveData)paramObject;
    ContentValues localContentValues;
    if (localLoveData == null)
    {
      localContentValues = null;
    }
    else
    {
      localContentValues = new ContentValues();
      localContentValues.put("love_id", Long.valueOf(localLoveData.getImageId()));
      localContentValues.put("love_file_name", localLoveData.getFileName());
      localContentValues.put("love_name", localLoveData.getName());
      localContentValues.put("love_style_id", Integer.valueOf(localLoveData.getStyleNum()));
      localContentValues.put("love_is_sample", Integer.valueOf(localLoveData.getIsSample() ? 1 : 0));
      localContentValues.put("love_img_orient", Integer.valueOf(localLoveData.getImgOrient()));
      localContentValues.put("love_is_rotate", Integer.valueOf(localLoveData.getImgIsNeedRotate() ? 1 : 0));
      localContentValues.put("love_width_before_rotate", Integer.valueOf(localLoveData.getImgWidthBeforeRotate()));
      localContentValues.put("love_height_before_rotate", Integer.valueOf(localLoveData.getImgHeightBeforeRotate()));
      localContentValues.put("love_width_after_rotate", Integer.valueOf(localLoveData.getImgWidthAfterRotate()));
      localContentValues.put("love_height_after_rotate", Integer.valueOf(localLoveData.getImgHeightAfterRotate()));
      localContentValues.put("love_face_num", localLoveData.getImgFaceNumArray());
      localContentValues.put("love_face_orient_array", localLoveData.getImgFaceOrientArray());
      localContentValues.put("love_face_rect_array", localLoveData.getImgFaceRectArray());
      localContentValues.put("love_face_key_point_array", localLoveData.getImgFaceKeyPointArray());
      localContentValues.put("love_style_dsc", localLoveData.getImgStyleDesc());
    }
    return localContentValues;
  }

  @Override
  protected final Object cursor2Data(Cursor paramCursor)
  {
    // Absent columns leave LoveData defaults. For the boolean fields, 1 maps to true and anything
    // else to false.
    LoveData localLoveData = new LoveData();
    int i = paramCursor.getColumnIndex("love_id");
    if (-1 != i)
      localLoveData.setImageId(paramCursor.getLong(i));
    i = paramCursor.getColumnIndex("love_file_name");
    if (-1 != i)
      localLoveData.setFileName(paramCursor.getString(i));
    i = paramCursor.getColumnIndex("love_name");
    if (-1 != i)
      localLoveData.setName(paramCursor.getString(i));
    i = paramCursor.getColumnIndex("love_style_id");
    if (-1 != i)
      localLoveData.setStyleNum(paramCursor.getInt(i));
    i = paramCursor.getColumnIndex("love_is_sample");
    if (-1 != i)
      localLoveData.setIsSample(paramCursor.getInt(i) == 1);
    i = paramCursor.getColumnIndex("love_img_orient");
    if (-1 != i)
      localLoveData.setImgOrient(paramCursor.getInt(i));
    i = paramCursor.getColumnIndex("love_is_rotate");
    if (-1 != i)
      localLoveData.setImgIsNeedRotate(paramCursor.getInt(i) == 1);
    i = paramCursor.getColumnIndex("love_width_before_rotate");
    if (-1 != i)
      localLoveData.setImgWidthBeforeRotate(paramCursor.getInt(i));
    i = paramCursor.getColumnIndex("love_height_before_rotate");
    if (-1 != i)
      localLoveData.setImgHeightBeforeRotate(paramCursor.getInt(i));
    i = paramCursor.getColumnIndex("love_width_after_rotate");
    if (-1 != i)
      localLoveData.setImgWidthAfterRotate(paramCursor.getInt(i));
    i = paramCursor.getColumnIndex("love_height_after_rotate");
    if (-1 != i)
      localLoveData.setImgHeightAfterRotate(paramCursor.getInt(i));
    i = paramCursor.getColumnIndex("love_face_num");
    if (-1 != i)
      localLoveData.setImgFaceNumArray(paramCursor.getString(i));
    i = paramCursor.getColumnIndex("love_face_orient_array");
    if (-1 != i)
      localLoveData.setImgFaceOrientArray(paramCursor.getString(i));
    i = paramCursor.getColumnIndex("love_face_rect_array");
    if (-1 != i)
      localLoveData.setImgFaceRectArray(paramCursor.getString(i));
    i = paramCursor.getColumnIndex("love_face_key_point_array");
    if (-1 != i)
      localLoveData.setImgFaceKeyPointArray(paramCursor.getString(i));
    i = paramCursor.getColumnIndex("love_style_dsc");
    if (-1 != i)
      localLoveData.setImgStyleDesc(paramCursor.getString(i));
    return localLoveData;
  }

  @Override
  protected final boolean isReplace()
  {
    return false;
  }
}
