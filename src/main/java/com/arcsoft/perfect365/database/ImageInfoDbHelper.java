/*
 * Stores ImageInfo objects as rows of imageinfo, with the three byte arrays in BLOB columns,
 * through the BaseDbHelper hooks bean2Values and cursor2Data. Public methods take plain names and
 * encode them. The encoded name is either set on the object for the length of one call and then
 * restored, or used in a LIKE pattern. createTable, dropTable and ensureTable are static and run
 * from PerfectDbService and PerfectOpenHelper during creation and upgrade.
 */
package com.arcsoft.perfect365.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.arcsoft.android.db.BaseDbHelper;
import com.arcsoft.android.db.BaseService;
import com.arcsoft.tool.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores ImageInfo rows in imageinfo; names are kept in SqlLiteralEncoder-encoded form, so every lookup
 * encodes its key first.
 */
public final class ImageInfoDbHelper extends BaseDbHelper {

    private ImageInfoDbHelper(final BaseService dbservice) {

        super("imageinfo", dbservice);
    }

    /**
     * Shared singleton, created lazily by getInstance.
     */
    public static ImageInfoDbHelper instance;

    /**
     * The service passed on the first call is kept; later arguments are ignored.
     */
    public static ImageInfoDbHelper getInstance(final BaseService dbservice) {
        if (instance == null) {
            instance = new ImageInfoDbHelper(dbservice);
        }

        return instance;
    }

    @Override
    protected boolean isReplace() {

        return false;
    }

    /**
     * Returns null for null. _id is not put, so SQLite assigns the INTEGER PRIMARY KEY on insert
     * and several rows may share a name. The name is written as the object holds it, which is why
     * callers set the encoded form first.
     */
    @Override
    protected ContentValues bean2Values(final Object object) {

        ImageInfo imageInfo = (ImageInfo) object;
        ContentValues values = null;

        if (null == imageInfo) {
            return values;
        }

        values = new ContentValues();

        values.put("num", imageInfo.getNum());
        values.put("name", imageInfo.getName());
        values.put("orient", imageInfo.getOrient());
        values.put("outlineinfo", imageInfo.getOutlineInfo());
        values.put("rect", imageInfo.getRect());

        return values;
    }

    /**
     * Reads the columns the cursor has; the blobs replace the default arrays, so their lengths are
     * whatever was stored.
     */
    @Override
    protected Object cursor2Data(final Cursor cursor) {

        ImageInfo info = new ImageInfo();

        int index = cursor.getColumnIndex("num");
        if (-1 != index) {
            info.setNum(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("name");
        if (-1 != index) {
            info.setName(cursor.getString(index));
        }

        index = cursor.getColumnIndex("orient");
        if (-1 != index) {
            info.setOrient(cursor.getBlob(index));
        }

        index = cursor.getColumnIndex("outlineinfo");
        if (-1 != index) {
            info.setOutlineInfo(cursor.getBlob(index));
        }

        index = cursor.getColumnIndex("rect");
        if (-1 != index) {
            info.setRect(cursor.getBlob(index));
        }

        return info;
    }

    public static void createTable(final SQLiteDatabase db) {
        if (db == null) {
            return;
        }

        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append("CREATE TABLE IF NOT EXISTS ").append("imageinfo")
                .append("(");
        sqlBuilder.append("_id INTEGER PRIMARY KEY").append(",");
        sqlBuilder.append("num INTEGER").append(",");
        sqlBuilder.append("name TEXT").append(",");
        sqlBuilder.append("rect BLOB").append(",");
        sqlBuilder.append("orient BLOB").append(",");
        sqlBuilder.append("outlineinfo BLOB");
        sqlBuilder.append(");");

        db.execSQL(sqlBuilder.toString());
    }

    /**
     * Leaves the existing imageinfo table unchanged on upgrade.
     *
     * @param db
     */
    public static void ensureTable(final SQLiteDatabase db) {
    }

    public static void dropTable(final SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        db.execSQL("DROP TABLE IF EXISTS imageinfo");
    }

    /**
     * Sets the encoded name only for the write and then puts the plain name back, so the caller's
     * object ends as it started.
     */
    public void saveImageInfo(final ImageInfo imageInfo) {
        if (null == imageInfo) {
            return;
        }

        String encodeName = imageInfo.getName();
        imageInfo.setName(SqlLiteralEncoder.encode(encodeName));
        super.insertOrReplace(imageInfo);

        imageInfo.setName(encodeName);

    }

    /**
     * A blank prefix returns false. The pattern is the encoded prefix followed by %, e.g. prefix p
     * becomes encode(p) + "%". SQLite's LIKE ignores case for ASCII letters.
     */
    public boolean existsByPrefix(final String namePre) {
        if (BitmapUtils.isBlank(namePre)) {
            return false;
        }

        String encodeName = SqlLiteralEncoder.encode(namePre);

        List<ImageInfo> list = new ArrayList<ImageInfo>();

        list = super.query("name like?", new String[] { encodeName + "%" }, null);
        if (null == list || list.size() <= 0) {
            return false;
        }

        return true;
    }

    /**
     * Fills the caller's object in place from the first row whose stored name equals the encoded
     * name. The plain name is restored right after the query, before either return. Each arraycopy
     * copies the full length of the caller's array, so a stored blob shorter than that throws
     * IndexOutOfBoundsException.
     */
    public boolean fillByName(final ImageInfo imageInfo) {
        String normalname = imageInfo.getName();
        if (BitmapUtils.isBlank(normalname)) {
            return false;
        }

        String encodeName = SqlLiteralEncoder.encode(normalname);
        List<ImageInfo> list = new ArrayList<ImageInfo>();
        imageInfo.setName(encodeName);
        list = super.query(new String[] { "name" },
                new String[] { imageInfo.getName() }, null);
        imageInfo.setName(normalname);
        if (null == list || list.size() <= 0) {
            return false;
        }

        ImageInfo info = list.get(0);

        imageInfo.setNum(info.getNum());

        System.arraycopy(info.getOrient(), 0, imageInfo.getOrient(), 0,
                imageInfo.getOrient().length);
        System.arraycopy(info.getRect(), 0, imageInfo.getRect(), 0, imageInfo
                .getRect().length);
        System.arraycopy(info.getOutlineInfo(), 0, imageInfo.getOutlineInfo(),
                0, imageInfo.getOutlineInfo().length);

        return true;
    }

    /**
     * Only the outline info changes: the stored row is loaded, given the caller's outline array
     * and written back. Its other fields, including the encoded name read from the cursor, stay as
     * stored.
     */
    public void updateByName(final ImageInfo imageInfo) {
        String normalname = imageInfo.getName();
        if (BitmapUtils.isBlank(normalname)) {
            return;
        }

        String encodeName = SqlLiteralEncoder.encode(normalname);
        List<ImageInfo> list = new ArrayList<ImageInfo>();
        imageInfo.setName(encodeName);
        list = super.query(new String[] { "name" },
                new String[] { imageInfo.getName() }, null);

        if (null == list || list.size() <= 0) {
            imageInfo.setName(normalname);
            return;
        }

        ImageInfo findinfo = list.get(0);

        findinfo.setOutlineInfo(imageInfo.getOutlineInfo());
        // imageInfo's name is still encoded here, matching the stored value; the next line
        // restores it.
        super.update(findinfo, new String[] { "name" },
                new String[] { imageInfo.getName() });
        imageInfo.setName(normalname);

    }

    /**
     * The blank check runs on the encoded name, not on the plain one.
     */
    public void deleteByName(final String normalname) {
        String encodeName = SqlLiteralEncoder.encode(normalname);
        if (BitmapUtils.isBlank(encodeName)) {
            return;
        }
        super.delete(new String[] { "name" }, new String[] { encodeName });
    }

    /**
     * Deletes every row whose name starts with the encoded prefix, using the same LIKE pattern as
     * existsByPrefix.
     */
    public void deleteByPrefix(final String namePre) {
        String encodeName = SqlLiteralEncoder.encode(namePre);
        if (BitmapUtils.isBlank(encodeName)) {
            return;
        }
        super.delete("name like?", new String[] { encodeName + "%" });
    }
}
