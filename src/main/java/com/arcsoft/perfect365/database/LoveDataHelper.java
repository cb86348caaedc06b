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
 * Maps LoveData to rows of love_data in the main database. love_id is the primary key, so each
 * image id holds at most one row.
 */
public final class LoveDataHelper extends BaseDbHelper
{
  public static LoveDataHelper instance;

  private LoveDataHelper(BaseService paramBaseService)
  {
    super("love_data", paramBaseService);
  }

  /**
   * The first caller's service is kept; later calls return that instance and ignore the argument.
   * This check is not synchronized.
   */
  public static LoveDataHelper getInstance(BaseService paramBaseService)
  {
    if (instance == null)
      instance = new LoveDataHelper(paramBaseService);
    return instance;
  }

  /**
   * Includes the hair, spot and glass columns. IF NOT EXISTS leaves an existing table and its rows
   * untouched.
   */
  public static void createTable(SQLiteDatabase paramSQLiteDatabase)
  {
    if (paramSQLiteDatabase != null)
      paramSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS love_data(love_id INTEGER PRIMARY KEY,love_file_name TEXT,love_name TEXT,love_style_id INTEGER,love_is_sample INTEGER,love_img_orient INTEGER,love_is_rotate INTEGER,love_width_before_rotate INTEGER,love_height_before_rotate INTEGER,love_width_after_rotate INTEGER,love_height_after_rotate INTEGER,love_face_num TEXT,love_face_orient_array TEXT,love_face_rect_array TEXT,love_face_key_point_array TEXT,love_style_dsc TEXT,love_is_dohair INTEGER,love_hair_key_point_array TEXT,love_hair_style INTEGER,love_hair_color INTEGER,love_is_dospot TEXT,love_spot_params TEXT,love_is_doglass TEXT,love_galss_params TEXT);");
  }

  public static void upgradeTable(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
  {
    // Only the step from version 1 to 2 adds columns; any other old and new version pair does
    // nothing here.
    if ((paramSQLiteDatabase != null) && (paramInt2 == 2) && (paramInt1 == 1))
    {
      // SQLite accepts a column with no declared type. Existing rows have NULL in each added
      // column.
      paramSQLiteDatabase.execSQL("ALTER TABLE love_data ADD COLUMN love_is_dospot");
      paramSQLiteDatabase.execSQL("ALTER TABLE love_data ADD COLUMN love_spot_params");
      paramSQLiteDatabase.execSQL("ALTER TABLE love_data ADD COLUMN love_is_doglass");
      paramSQLiteDatabase.execSQL("ALTER TABLE love_data ADD COLUMN love_galss_params");
    }
  }

  public static void dropTable(SQLiteDatabase paramSQLiteDatabase)
  {
    // IF EXISTS avoids an error when the table is absent.
    if (paramSQLiteDatabase != null)
      paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS love_data");
  }

  /**
   * Never returns null. A blank LoveData comes back when nothing matches, and if several rows
   * share the name, the first one returned by query wins.
   */
  public final LoveData getByName(String paramString)
  {
    Object localObject = new ArrayList();
    localObject = query(new String[] { "love_name" }, new String[] { paramString }, null);
    if (localObject == null || ((List)localObject).size() <= 0)
      return new LoveData();
    return (LoveData)((List)localObject).get(0);
  }

  /**
   * Null is ignored, as in saveAll.
   */
  public final void save(LoveData paramLoveData)
  {
    if (paramLoveData != null)
      insertOrReplace(paramLoveData);
  }

  public final void saveAll(List<LoveData> paramList)
  {
    if (paramList != null)
      insertOrReplace(paramList);
  }

  public final void deleteByName(String paramString)
  {
    delete(new String[] { "love_name" }, new String[] { paramString });
  }

  @Override
  protected final ContentValues bean2Values(Object paramObject)
  {
    // A null bean yields null values rather than an empty set.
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
      // Booleans are stored as 1 or 0, matching the == 1 test in cursor2Data.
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
      localContentValues.put("love_is_dohair", Integer.valueOf(localLoveData.getBeDoHair() ? 1 : 0));
      localContentValues.put("love_hair_key_point_array", localLoveData.getImgHairKeyPointArray());
      localContentValues.put("love_hair_style", Integer.valueOf(localLoveData.getHairStyleIndex()));
      localContentValues.put("love_hair_color", Integer.valueOf(localLoveData.getHairColor()));
      localContentValues.put("love_style_dsc", localLoveData.getImgStyleDesc());
    }
    return localContentValues;
  }

  @Override
  protected final Object cursor2Data(Cursor paramCursor)
  {
    // A column missing from the cursor leaves that LoveData field at its default.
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
    // Any stored value other than 1 becomes false.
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
    i = paramCursor.getColumnIndex("love_is_dohair");
    if (-1 != i)
      localLoveData.setBeDoHair(paramCursor.getInt(i) == 1);
    i = paramCursor.getColumnIndex("love_hair_key_point_array");
    if (-1 != i)
      localLoveData.setImgHairKeyPointArray(paramCursor.getString(i));
    i = paramCursor.getColumnIndex("love_hair_style");
    if (-1 != i)
      localLoveData.setHairStyleIndex(paramCursor.getInt(i));
    i = paramCursor.getColumnIndex("love_hair_color");
    if (-1 != i)
      localLoveData.setHairColor(paramCursor.getInt(i));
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
