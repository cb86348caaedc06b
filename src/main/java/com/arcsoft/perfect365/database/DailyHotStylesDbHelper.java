/*
 * Maps HotStyleInfo objects to rows of the DailyHotStyles table, keyed by story id, through the
 * BaseDbHelper hooks bean2Values (object to columns) and cursor2Data (row to object). Flags are
 * stored as 1 or 0, the three tags as plain text, and the localized name and message as encoded
 * JSON text. createTable and upgradeTable are static and run from the open helper when the
 * database is created or upgraded. The instance methods then read and change rows through the
 * service passed on the first getInstance call.
 */
package com.arcsoft.perfect365.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.arcsoft.android.db.BaseDbHelper;
import com.arcsoft.android.db.BaseService;
import com.arcsoft.json.HotStyleInfo;
import com.arcsoft.json.LocalizedText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class DailyHotStylesDbHelper extends BaseDbHelper {

    private DailyHotStylesDbHelper(final BaseService dbservice) {
        super("DailyHotStyles", dbservice);
    }

    /**
     * Shared singleton, created lazily by getInstance.
     */
    public static DailyHotStylesDbHelper instance;

    /**
     * Builds the helper only on the first call, so the service given then is kept and the
     * arguments of later calls are ignored.
     */
    public static DailyHotStylesDbHelper getInstance(final BaseService dbservice) {
        if (null == instance) {
            instance = new DailyHotStylesDbHelper(dbservice);
        }
        return instance;
    }

    @Override
    protected boolean isReplace() {
        return false;
    }

    /**
     * Returns null for a null object; otherwise each flag becomes 1 or 0, e.g. a purchased style
     * that is not downloaded gives used=1 and actived=0.
     */
    @Override
    protected ContentValues bean2Values(Object object) {
    	HotStyleInfo hotStyleInfo = (HotStyleInfo)object;
        ContentValues values = null;
        if (null == hotStyleInfo) {
            return values;
        }

        values = new ContentValues();

        values.put("_id", hotStyleInfo.getStory());
        values.put("used", hotStyleInfo.isPurchased() ? 1 : 0);
        values.put("actived", hotStyleInfo.isDownloaded() ? 1 : 0);
        values.put("link", hotStyleInfo.link);
        values.put("local", hotStyleInfo.isFree() ? 1 : 0);

        values.put("story1", hotStyleInfo.getTag1());
        values.put("story2", hotStyleInfo.getTag2());
        values.put("story3", hotStyleInfo.getTag3());

        // name and message are put only when both the text object and its JSON are present;
        // otherwise those columns are left out of the values.
        if (null != hotStyleInfo.getMessage()
                && null != hotStyleInfo.getMessage().getJson()) {
            values.put("message", SqlLiteralEncoder.encode(hotStyleInfo.getMessage()
                    .getJson().toString()));
        }

        if (null != hotStyleInfo.styleName
                && null != hotStyleInfo.styleName.getJson()) {
            values.put("name", SqlLiteralEncoder.encode(hotStyleInfo.styleName.getJson()
                    .toString()));
        }

        return values;

    }

    /**
     * Fills a new HotStyleInfo from whichever expected columns the cursor has, so a projection
     * without some columns leaves those fields at their defaults; an integer flag counts as true
     * only when it is exactly 1.
     */
    private static HotStyleInfo readHotStyle(final Cursor cursor) {
        HotStyleInfo hotStyleInfo = new HotStyleInfo();

        int index = cursor.getColumnIndex("used");
        if (-1 != index) {
            hotStyleInfo.setPurchased(cursor.getInt(index) == 1);
        }

        index = cursor.getColumnIndex("_id");
        if (-1 != index) {
            hotStyleInfo.setStory(cursor.getString(index));
        }

        index = cursor.getColumnIndex("actived");
        if (-1 != index) {
            hotStyleInfo.setDownloaded(cursor.getInt(index) == 1);
        }

        index = cursor.getColumnIndex("link");
        if (-1 != index) {
            hotStyleInfo.link = cursor.getString(index);
        }

        index = cursor.getColumnIndex("local");
        if (-1 != index) {
            hotStyleInfo.setFree(cursor.getInt(index) == 1);
        }

        index = cursor.getColumnIndex("story1");
        if (-1 != index) {
            hotStyleInfo.setTag1(cursor.getString(index));
        }
        index = cursor.getColumnIndex("story2");
        if (-1 != index) {
            hotStyleInfo.setTag2(cursor.getString(index));
        }
        index = cursor.getColumnIndex("story3");
        if (-1 != index) {
            hotStyleInfo.setTag3(cursor.getString(index));
        }

        // name and message share one try, so if the stored name is not valid JSON the message is
        // not read either, and the partly filled object is still returned.
        try {
            index = cursor.getColumnIndex("name");
            // The isNull check keeps a NULL column from reaching the JSONObject constructor.
            if (-1 != index && !cursor.isNull(index)) {
                JSONObject jobj = new JSONObject(cursor.getString(index));
                hotStyleInfo.styleName = new LocalizedText(jobj);
            }
            index = cursor.getColumnIndex("message");
            if (-1 != index && !cursor.isNull(index)) {
                JSONObject jobj = new JSONObject(cursor.getString(index));
                hotStyleInfo.setMessage(new LocalizedText(jobj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hotStyleInfo;
    }

    @Override
    protected Object cursor2Data(Cursor cursor) {
        return readHotStyle(cursor);
    }

    /**
     * Does nothing for a null database, and IF NOT EXISTS makes a repeated call harmless; the
     * BOOLEAN columns hold the 1 or 0 written by bean2Values.
     */
    public static void createTable(final SQLiteDatabase db) {
        if (db == null) {
            return;
        }

        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append("CREATE TABLE IF NOT EXISTS ").append("DailyHotStyles")
                .append("(");
        sqlBuilder.append("_id").append(" TEXT PRIMARY KEY,");
        sqlBuilder.append("used").append(" BOOLEAN,");
        sqlBuilder.append("actived").append(" BOOLEAN,");
        sqlBuilder.append("link").append(" TEXT,");
        sqlBuilder.append("name").append(" TEXT,");
        sqlBuilder.append("message").append(" TEXT,");
        sqlBuilder.append("local").append(" BOOLEAN,");
        sqlBuilder.append("story1").append(" TEXT,");
        sqlBuilder.append("story2").append(" TEXT,");
        sqlBuilder.append("story3").append(" TEXT");

        sqlBuilder.append(");");

        db.execSQL(sqlBuilder.toString());
    }

    public static void upgradeTable(final SQLiteDatabase db, int oldversion,
            final int newversion) {
        if (db == null) {
            return;
        }
        // Only the step from 1 to 2 keeps rows, adding the three tag columns without a declared
        // type; any other pair, e.g. 1 to 3, drops the table and recreates it empty with the full
        // column set.
        if (newversion == 2 && oldversion == 1) {
            // add 3 story to column

            db.execSQL("ALTER TABLE " + "DailyHotStyles" + " ADD COLUMN " + "story1");
            db.execSQL("ALTER TABLE " + "DailyHotStyles" + " ADD COLUMN " + "story2");
            db.execSQL("ALTER TABLE " + "DailyHotStyles" + " ADD COLUMN " + "story3");

        } else {
            db.execSQL("DROP TABLE IF EXISTS " + "DailyHotStyles");
            createTable(db);
        }
    }

    /**
     * Returns an empty HotStyleInfo rather than null when no row matches, so callers can read its
     * story directly; with several matches the first is used.
     */
    public HotStyleInfo findById(final String id) {
        List<HotStyleInfo> list = new ArrayList<HotStyleInfo>();
        list = super.query(new String[] { "_id" }, new String[] { id }, null);
        if (null == list || list.size() <= 0) {
            return new HotStyleInfo();
        }
        return list.get(0);
    }

    public void insertIfAbsent(final HotStyleInfo hotStyleInfo) {
        if (null == hotStyleInfo) {
            return;
        }
        // When findById finds nothing it returns a fresh HotStyleInfo, whose story is compared
        // with the given one ignoring case; only a mismatch leads to the insert. The given story
        // must not be null.
        HotStyleInfo queryResult = findById(hotStyleInfo.getStory());
        if (!hotStyleInfo.getStory().equalsIgnoreCase(queryResult.getStory())) {
            super.insertOrReplace(hotStyleInfo);
        }
    }

    /**
     * Removes the row of the style's story id; true when one was removed.
     */
    public boolean deleteStyle(final HotStyleInfo hotStyleInfo) {
        return super.delete(new String[] { "_id" }, new String[] { hotStyleInfo.getStory() }) > 0;
    }

    /**
     * Writes the style whether or not its id is already stored, unlike insertIfAbsent; null is
     * ignored.
     */
    public void save(final HotStyleInfo hotStyleInfo) {

        if (null == hotStyleInfo) {
            return;
        }

        super.insertOrReplace(hotStyleInfo);
    }

    /**
     * Selects rows with used=0 and actived=1; the values are sent as the strings "0" and "1",
     * which SQLite compares as numbers against these numeric-affinity columns.
     */
    public List<HotStyleInfo> queryUnusedActive() {
        List<HotStyleInfo> list = new ArrayList<HotStyleInfo>();

        list = super.query(new String[] { "used", "actived" }, new String[] {
                Integer.toString(0), Integer.toString(1) }, null);

        return list;
    }

    /**
     * Runs the same query with the same values as queryUnusedActive.
     */
    public List<HotStyleInfo> queryActivatedUnused() {
        List<HotStyleInfo> list = new ArrayList<HotStyleInfo>();

        list = super.query(new String[] { "used", "actived" }, new String[] {
                Integer.toString(0), Integer.toString(1) }, null);

        return list;
    }

    /**
     * Rewrites the row whose _id equals the style's story with every column from bean2Values;
     * returns false for null.
     */
    public boolean updateInfo(final HotStyleInfo hotStyleInfo) {

        if (null == hotStyleInfo) {
            return false;
        }

        return super.update(hotStyleInfo, new String[] { "_id" },
                new String[] { hotStyleInfo.getStory() });
    }

    /**
     * Changes only the used column, so the other stored fields of the row stay as they are.
     */
    public boolean setUsed(final boolean used, final String id) {
        ContentValues values = new ContentValues();
        values.put("used", used ? 1 : 0);
        return super.update(values, "_id", new String[] { id });
    }

    /**
     * Sets used to 0, filtering on the actived column with the value 1.
     */
    public boolean clearUsed() {
        ContentValues values = new ContentValues();
        values.put("used", 0);
        return super.update(values, "actived", new String[] { Integer
                .toString(1) });
    }

    /**
     * Sets used to 0 only on rows whose actived and local flags are both 1; no other column
     * changes.
     */
    public boolean clearLocalActive() {
        ContentValues values = new ContentValues();
        values.put("used", 0);
        return super.update(values, "actived=? AND local=?", new String[] {
                Integer.toString(1), Integer.toString(1) });
    }

    /**
     * Sets actived to 0, passing a null selection and null arguments; the used flag is left as it
     * is.
     */
    public boolean deactivateAll() {
        ContentValues values = new ContentValues();
        values.put("actived", 0);
        return super.update(values, (String) null, (String[]) null);
    }
}
