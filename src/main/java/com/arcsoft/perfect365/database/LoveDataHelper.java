/*
 * Maps LoveData beans to and from the love_data table in the main database, using the newer column
 * set that adds hair, spot and glass columns. Callers go through getByName, save, saveAll and
 * deleteByName, which hand column and value arrays, or beans, to the base helper. The base helper
 * calls bean2Values to write a bean and cursor2Data for each row it reads. PerfectDataManager uses
 * this helper for normal love data access and to receive the rows copied from the legacy table.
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

public final class LoveDataHelper extends BaseDbHelper
{
  /**
   * Set by the first getInstance call; the service passed then stays bound, and any service passed
   * on a later call is ignored.
   */
  public static LoveDataHelper instance;

  private LoveDataHelper(BaseService service)
  {
    super("love_data", service);
  }

  public static LoveDataHelper getInstance(BaseService service)
  {
    if (instance == null)
      instance = new LoveDataHelper(service);
    return instance;
  }

  public static void createTable(SQLiteDatabase db)
  {
    // This is the full column list for a new table. A table built by the version 1 schema gets its
    // spot and glass columns through upgradeTable instead. A null db is ignored, and an existing
    // table is left unchanged.
    if (db != null)
      db.execSQL("CREATE TABLE IF NOT EXISTS love_data(love_id INTEGER PRIMARY KEY,love_file_name TEXT,love_name TEXT,love_style_id INTEGER,love_is_sample INTEGER,love_img_orient INTEGER,love_is_rotate INTEGER,love_width_before_rotate INTEGER,love_height_before_rotate INTEGER,love_width_after_rotate INTEGER,love_height_after_rotate INTEGER,love_face_num TEXT,love_face_orient_array TEXT,love_face_rect_array TEXT,love_face_key_point_array TEXT,love_style_dsc TEXT,love_is_dohair INTEGER,love_hair_key_point_array TEXT,love_hair_style INTEGER,love_hair_color INTEGER,love_is_dospot TEXT,love_spot_params TEXT,love_is_doglass TEXT,love_galss_params TEXT);");
  }

  public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    // Only the step from version 1 to version 2 is handled; any other pair of versions, such as 1
    // to 3, changes nothing.
    if ((db != null) && (newVersion == 2) && (oldVersion == 1))
    {
      // No type is given, so SQLite adds these columns with no type affinity and stores values as
      // they are passed. Each ALTER fails if the column already exists, so this block can run only
      // once per table.
      db.execSQL("ALTER TABLE love_data ADD COLUMN love_is_dospot");
      db.execSQL("ALTER TABLE love_data ADD COLUMN love_spot_params");
      db.execSQL("ALTER TABLE love_data ADD COLUMN love_is_doglass");
      db.execSQL("ALTER TABLE love_data ADD COLUMN love_galss_params");
    }
  }

  public static void dropTable(SQLiteDatabase db)
  {
    if (db != null)
      db.execSQL("DROP TABLE IF EXISTS love_data");
  }

  public final LoveData getByName(String name)
  {
    Object list = new ArrayList();
    // Selects rows whose love_name equals name; when several rows match, only the first one in the
    // returned list is used.
    list = query(new String[] { "love_name" }, new String[] { name }, null);
    if (list == null || ((List)list).size() <= 0)
      return new LoveData();
    return (LoveData)((List)list).get(0);
  }

  public final void save(LoveData loveData)
  {
    // A null bean, or a null list in saveAll, is skipped and never reaches the base helper.
    if (loveData != null)
      insertOrReplace(loveData);
  }

  public final void saveAll(List<LoveData> list)
  {
    if (list != null)
      insertOrReplace(list);
  }

  public final void deleteByName(String name)
  {
    // Targets every row whose love_name equals name, not only the first one.
    delete(new String[] { "love_name" }, new String[] { name });
  }

  @Override
  protected final ContentValues bean2Values(Object bean)
  {
    LoveData loveData = (LoveData)bean;
    ContentValues values;
    if (loveData == null)
    {
      values = null;
    }
    else
    {
      values = new ContentValues();
      // Writes 20 columns. The four spot and glass columns get no entry here, and cursor2Data does
      // not read them back.
      values.put("love_id", Long.valueOf(loveData.getImageId()));
      values.put("love_file_name", loveData.getFileName());
      values.put("love_name", loveData.getName());
      values.put("love_style_id", Integer.valueOf(loveData.getStyleNum()));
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
      // Stored as 1 or 0 to match the == 1 test in cursor2Data.
      values.put("love_is_dohair", Integer.valueOf(loveData.getBeDoHair() ? 1 : 0));
      values.put("love_hair_key_point_array", loveData.getImgHairKeyPointArray());
      values.put("love_hair_style", Integer.valueOf(loveData.getHairStyleIndex()));
      values.put("love_hair_color", Integer.valueOf(loveData.getHairColor()));
      values.put("love_style_dsc", loveData.getImgStyleDesc());
    }
    return values;
  }

  @Override
  protected final Object cursor2Data(Cursor cursor)
  {
    LoveData loveData = new LoveData();
    // Each lookup returns -1 for a column the cursor lacks; that field then keeps its LoveData
    // default, so a query that selects only some columns still yields a usable bean.
    int i = cursor.getColumnIndex("love_id");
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
    i = cursor.getColumnIndex("love_is_dohair");
    // Only a stored 1 reads as true; 0 or any other number gives false.
    if (-1 != i)
      loveData.setBeDoHair(cursor.getInt(i) == 1);
    i = cursor.getColumnIndex("love_hair_key_point_array");
    if (-1 != i)
      loveData.setImgHairKeyPointArray(cursor.getString(i));
    i = cursor.getColumnIndex("love_hair_style");
    if (-1 != i)
      loveData.setHairStyleIndex(cursor.getInt(i));
    i = cursor.getColumnIndex("love_hair_color");
    if (-1 != i)
      loveData.setHairColor(cursor.getInt(i));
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
