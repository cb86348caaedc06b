/*
 * Stores makeup sample records in the sampledata SQLite table and converts them to and from
 * SampleInfo objects through the bean2Values and cursor2Data overrides. Lookups build parallel
 * arrays of column names and wanted values, or a where clause with ? arguments, and pass them to
 * the inherited query. The single-record finders return the first row, or a new blank SampleInfo
 * when nothing matches. Writes try an update keyed by NO first and fall back to insertOrReplace,
 * whose mode isReplace reports from the replacing field. syncUsedFlags copies isUsedTemp into
 * isUsed, but only when findUpdatable finds no rows.
 */
package com.arcsoft.perfect365.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.arcsoft.android.db.BaseDbHelper;
import com.arcsoft.android.db.BaseService;
import com.arcsoft.perfect365.Res.SampleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * SampleDbHelper
 * 
 * sample database helper.
 */
public final class SampleDbHelper extends BaseDbHelper
{

    /** db helper */
    public static SampleDbHelper instance;

    /**
     * 根据服务创建一个实例
     */
    private SampleDbHelper(BaseService baseService)
    {
        // Passes the name sampledata, the same table that createTable and dropTable work on.
        super("sampledata", baseService);
    }
    
    /**
     * 根据服务创建一个实例
     */
    public static SampleDbHelper getInstance(BaseService baseService)                                                  
    {
        // Only the first call's baseService is used; later calls return the existing instance and
        // ignore their argument.
        if (instance == null)
        {
            instance = new SampleDbHelper(baseService);
        }
        return instance;
    }

    /**
     * 创建表
     * 
     * @param db
     */
    public static void createTable(SQLiteDatabase db)
    {
        // A null database is skipped and nothing is reported.
        if (db != null)
        {
            // Column names here must match the keys used in bean2Values and cursor2Data. NO is the
            // INTEGER PRIMARY KEY, so each sample number appears at most once. Because of IF NOT
            // EXISTS, an existing table is kept as it is, including its old columns.
            String sql = "CREATE TABLE IF NOT EXISTS sampledata(NO INTEGER PRIMARY KEY,Image TEXT,Thumb TEXT,FaceRect TEXT,HairKeyPoints TEXT,KeyPoint TEXT,ZipLink TEXT,SampleFolder TEXT,isUpdate INTEGER,"
                    + "isUsed INTEGER,isUsedTemp INTEGER,isLocal INTEGER,SampleOrder INTEGER,SampleSize TEXT"
                    + ");";
            db.execSQL(sql);
        }
    }

    /**
     * 丢弃表
     * 
     * @param db
     */
    public static void dropTable(SQLiteDatabase db)
    {
        if (db != null)
        {
            String sql = "DROP TABLE IF EXISTS sampledata";
            db.execSQL(sql);
            // Recreating the table right after the drop leaves it empty with the current schema,
            // so the call acts as a reset rather than a removal.
            createTable(db);
        }
    }
    
    /**
     * 根据Order查询一个使用的模板
     * @param order 要查询的Order值
     * @return 查询到的模板（查询条件不满足时返回新建的SampleInfo）
     */
    public SampleInfo findUsedByOrder(int order)
    {
        SampleInfo bean = null;
        
        String[] selections = null;
        String[] orders =  null;
        
        List<SampleInfo> datas = new ArrayList<SampleInfo>();
        // Names and values pair up by position: SampleOrder goes with order, and isUsed goes with
        // 1, the integer form that bean2Values writes for true.
        selections = new String[]{
            "SampleOrder",
            "isUsed"
        };
        
        orders = new String[]{
                Integer.toString(order),
                Integer.toString(1)
        };
        
        datas = this.query(selections, orders, null);
        
        // Only the first row is used. When nothing matches, the result is a blank SampleInfo
        // rather than null, so callers must inspect its fields instead of testing for null.
        if (null != datas && datas.size() > 0)
        {
            bean = datas.get(0);
        }
        else
        {
            bean = new SampleInfo();
        }
        return bean;
    }
    
    /**
     * 根据文件夹查询一个使用的模板
     * @param folder 要查询的文件夹
     * @return 查询到的模板（查询条件不满足时返回新建的SampleInfo）
     */
    public SampleInfo findUsedByFolder(String folder)
    {
        SampleInfo bean = null;
        
        // A null folder returns a blank SampleInfo without touching the database.
        if (null == folder)
        {
            bean = new SampleInfo();
        }
        else
        {
            String[] selections = null;
            String[] orders =  null;
            
            List<SampleInfo> datas = new ArrayList<SampleInfo>();
            selections = new String[]{
                "SampleFolder",
                "isUsed"
            };
            
            orders = new String[]{
                    folder,
                    Integer.toString(1)
            };
            datas = this.query(selections, orders, null);
            
            if (null != datas && datas.size() > 0)
            {
                bean = datas.get(0);
            }
            else
            {
                bean = new SampleInfo();
            }
        }
        return bean;
    }

    /** whether the save mode is replace. */
    private boolean replacing = false;

    /**
     * saveSamples
     * 
     * save template list
     */
    public void saveSamples(List<SampleInfo> info)
    {
        // A null or empty list does nothing; otherwise all records go to insertOrReplace in one
        // call, with replacing off.
        if (null != info && info.size() > 0)
        {
            this.replacing = false;
            this.insertOrReplace(info);
        }
    }

    /**
     * 没有待更新的模板时，将临时使用标记同步到使用标记<br>
     * 更新失败时改为以替换方式插入
     */
    public boolean syncUsedFlags()
    {
        boolean bRet = false;
        // The sync runs only when no record is both updatable and temporarily used; otherwise
        // nothing is written and false is returned.
        final List<SampleInfo> updateInfo = this.findUpdatable();
        if (updateInfo.size() <= 0)
        {
            // No selection is given, so every row is loaded.
            List<SampleInfo> datas = this.query((String) null, null, null);
            if (null != datas)
            {
                // The result becomes true once the rows are loaded, whatever happens to the
                // individual updates and inserts below.
                bRet = true;

                // 插入尝试次数由所有记录共用
                int maxUpdateCount = 1;

                SampleInfo sampleInfo = null;
                for (int i = 0; i < datas.size(); i++)
                {
                    sampleInfo = datas.get(i);
                    // Only rows whose isUsed differs from isUsedTemp are written. For example,
                    // isUsed false with isUsedTemp true sets isUsed to true and updates the row
                    // that has the same NO.
                    if (null != sampleInfo && sampleInfo.getisUsed() != sampleInfo.getisUsedTemp())
                    {
                        sampleInfo.setisUsed(sampleInfo.getisUsedTemp());
                        boolean updated = this.update(
                                                    sampleInfo,
                                                    new String[] { "NO" },
                                                    new String[] { Integer.toString(sampleInfo.getNO()) });

                        if (!updated)
                        {
                            boolean bInserted = false;
                            // A successful insert breaks out before the decrement, so the shared
                            // count stays at 1. A failed insert lowers it to 0, and after that any
                            // record whose update fails gets no insert attempt.
                            for (; maxUpdateCount > 0; maxUpdateCount--)
                            {
                                // replacing is raised only around this call, so isReplace reports
                                // replace mode for this insert alone.
                                this.replacing = true;
                                bInserted = this.insertOrReplace(sampleInfo);
                                this.replacing = false;
                                if (true == bInserted)
                                {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return bRet;
    }

    /**
     * save template
     * 
     * @param info
     * @return true if info is not null
     */
    public boolean saveSample(SampleInfo info)
    {
        boolean bRet = false;
        if (info != null)
        {
            // Updates the row with the same NO; when no row is updated, the record is inserted
            // with replacing off.
            bRet = this.update(
            		info,
                                        new String[] { "NO" },
                                        new String[] { Integer.toString(info.getNO()) });
            if (!bRet)
            {
                this.replacing = false;
                this.insertOrReplace(info);
            }
            // True is returned for any non-null info, even if the fallback insert fails.
            bRet = true;
        }
        return bRet;
    }

    /**
     * 根据ID查询模板
     * 
     * @return 根据ID查询到的一个模板
     */
    public SampleInfo findByNo(int no)
    {
        SampleInfo bean = null;
        List<SampleInfo> datas = new ArrayList<SampleInfo>();
        // NO is the primary key, so at most one row can match.
        String[] selections = new String[] { "NO" };
        String[] orders = new String[] { Integer.toString(no) };
        datas = this.query(selections, orders, null);
        if (null != datas && datas.size() > 0)
        {
            bean = datas.get(0);
        }
        else
        {
            bean = new SampleInfo();
        }
        return bean;
    }
    
    /**
     * 根据ZipLink查询模板
     * 
     * @return 查询到的一个模板
     */
    public SampleInfo findByZipLink(String link)
    {
        SampleInfo bean = null;
        
        // A null link returns a blank SampleInfo without querying.
        if (null == link)
        {
            bean = new SampleInfo();
        }
        else
        {
            List<SampleInfo> datas = new ArrayList<SampleInfo>();
                                  
            // Matches rows whose ZipLink contains link anywhere, because link is wrapped in % on
            // both sides, and whose isUsedTemp is 1. Any % or _ inside link also acts as a LIKE
            // wildcard.
            String sql = "ZipLink like?  AND isUsedTemp=?";
            String[] orderby = new String[]
            {
                    "%" + link + "%",
                    Integer.toString(1) 
            };  
            datas = this.query(sql, orderby, null);
            if (null != datas && datas.size() > 0)
            {
                bean = datas.get(0);
            }
            else
            {
                bean = new SampleInfo();
            }
        }
        return bean;
    }

    /**
     * findUpdatable
     * 
     * query all can use updatable and available info
     */
    public List<SampleInfo> findUpdatable()
    {
        List<SampleInfo> datas = new ArrayList<SampleInfo>();
        String[] selections = new String[]
        {
                "isUpdate",
                "isUsedTemp"
        };
        String[] orders = new String[]
        {
                Integer.toString(1),
                Integer.toString(1)
        };
        // Returns rows flagged with both isUpdate and isUsedTemp, in ascending SampleOrder.
        // syncUsedFlags skips syncing whenever this list is not empty.
        datas = this.query(selections, orders, "SampleOrder asc");
        return datas;
    }

    @Override
    protected final ContentValues bean2Values(Object obj)
    {
        // The cast expects a SampleInfo; a null object produces null values.
        SampleInfo info = (SampleInfo) obj;
        ContentValues values = null;
        if (info != null)
        {
            values = new ContentValues();
            values.put("NO", info.getNO());
            values.put("Image", info.getImage());
            values.put("Thumb", info.getThumb());
            values.put("FaceRect", info.getFaceRect());
            values.put("HairKeyPoints", info.getHairKeyPoints());
            values.put("KeyPoint", info.getKeyPoint());
            values.put("SampleFolder", info.getSampleFolder());
            // Booleans are stored as 1 or 0, matching the Integer.toString(1) values that the
            // finders search for.
            values.put("isUpdate", info.getisUpdate() ? 1 : 0);
            values.put("isUsed", info.getisUsed() ? 1 : 0);
            values.put("isLocal", info.getisLocal() ? 1 : 0);
            values.put("isUsedTemp", info.getisUsedTemp() ? 1 : 0);
            values.put("SampleSize", info.getSampleSize());
            values.put("ZipLink", info.getZipLink());
            // The SampleOrder column is filled from getOrder, the same value that cursor2Data
            // restores with setOrder.
            values.put("SampleOrder", info.getOrder());
        }
        return values;
    }

    @Override
    protected final Object cursor2Data(Cursor cursor)
    {
        // Each column is read only if the cursor contains it; a missing column leaves that
        // SampleInfo field at its default.
        SampleInfo info = new SampleInfo();
        int index;
        index = cursor.getColumnIndex("NO");
        if (-1 != index)
        {
            int m_NO = cursor.getInt(index);
            info.setNO(m_NO);
        }

        index = cursor.getColumnIndex("ZipLink");
        if (-1 != index)
        {
            String m_Name = cursor.getString(index);
            info.setZipLink(m_Name);
        }

        index = cursor.getColumnIndex("Image");
        if (-1 != index)
        {
            String m_Image = cursor.getString(index);
            info.setImage(m_Image);
        }

        index = cursor.getColumnIndex("Thumb");
        if (-1 != index)
        {
            String m_Thumb = cursor.getString(index);
            info.setThumb(m_Thumb);
        }

        index = cursor.getColumnIndex("FaceRect");
        if (-1 != index)
        {
            String m_FaceRect = cursor.getString(index);
            info.setFaceRect(m_FaceRect);
        }

        index = cursor.getColumnIndex("HairKeyPoints");
        if (-1 != index)
        {
            String m_HairKeyPoints = cursor.getString(index);
            info.setHairKeyPoints(m_HairKeyPoints);
        }

        index = cursor.getColumnIndex("KeyPoint");
        if (-1 != index)
        {
            String m_KeyPoint = cursor.getString(index);
            info.setKeyPoint(m_KeyPoint);
        }

        index = cursor.getColumnIndex("SampleFolder");
        if (-1 != index)
        {
            String sampleFolder = cursor.getString(index);
            info.setSampleFolder(sampleFolder);
        }

        index = cursor.getColumnIndex("isUpdate");
        if (-1 != index)
        {
            // Any non-zero integer reads as true.
            boolean m_isUpdate = (cursor.getInt(index) != 0);
            info.setisUpdate(m_isUpdate);
        }

        index = cursor.getColumnIndex("isUsed");
        if (-1 != index)
        {
            boolean m_isUsed = (cursor.getInt(index) != 0);
            info.setisUsed(m_isUsed);
        }
        
        index = cursor.getColumnIndex("isUsedTemp");
        if (-1 != index)
        {
            boolean m_isUsedTemp = (cursor.getInt(index) != 0);
            info.setisUsedTemp(m_isUsedTemp);
        }

        index = cursor.getColumnIndex("SampleSize");
        if (-1 != index)
        {
            String sampleSize = cursor.getString(index);
            info.setSampleSize(sampleSize);
        }

        index = cursor.getColumnIndex("isLocal");
        if (-1 != index)
        {
            boolean m_isLocal = (cursor.getInt(index) != 0);
            info.setisLocal(m_isLocal);
        }

        index = cursor.getColumnIndex("SampleOrder");
        if (-1 != index)
        {
            int order = (cursor.getInt(index));
            info.setOrder(order);
        }
        return info;
    }

    /**
     * findUsedOrdered
     * 
     * query all used info
     */
    public List<SampleInfo> findUsedOrdered()
    {
        List<SampleInfo> datas = new ArrayList<SampleInfo>();
        String[] selections = new String[]
        {
            "isUsed"
        };
        String[] orders = new String[]
        {
            Integer.toString(1),
        };
        datas = this.query(selections, orders, "SampleOrder asc");
        return datas;
    }

    /**
     * findAllOrdered
     * 
     * query all info
     */
    public List<SampleInfo> findAllOrdered()
    {
        List<SampleInfo> datas = new ArrayList<SampleInfo>();
        // A null selection returns every row, sorted by SampleOrder ascending.
        datas = this.query((String) null, null, "SampleOrder asc");
        return datas;
    }

    /**
     * findLocal
     * 
     * query all local info
     */
    public List<SampleInfo> findLocal()
    {
        List<SampleInfo> datas = new ArrayList<SampleInfo>();
        String[] selections = new String[] { "isLocal" };
        String[] orderfields = new String[] {Integer.toString(1), };
        // Local rows are sorted by NO rather than by SampleOrder.
        datas = this.query(selections, orderfields, "NO asc");
        return datas;
    }

    
    /**
     * 清空选中
     * @return 是否更新成功
     */
    public boolean clearTempUsed()
    {
        ContentValues cv = new ContentValues();
        cv.put("isUsedTemp", 0);
        // Sets isUsedTemp to 0 with a null selection and null arguments, so no row filter is
        // passed. The return value is the base update's result.
        return this.update(cv, (String) null, (String[]) null);
    }
    
    @Override
    protected final boolean isReplace()
    {
        // Reports the replacing field, which saveSamples, saveSample and syncUsedFlags set before
        // they call insertOrReplace.
        return this.replacing;
    }

}
