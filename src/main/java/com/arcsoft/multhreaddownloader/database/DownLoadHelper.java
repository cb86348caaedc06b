/*
 * Maps DownloadInfo objects to rows of the downloadlog table, with one row per thread of a
 * download, picked out by the URL in downpath together with threadid. DownLoadService runs the
 * CREATE_TABLE statement here when the database is first created. Reads go through the inherited
 * query, which is given column and value pairs and threadid ascending order, and cursor2Data turns
 * each row into an object. Writes go through update, delete and insertOrReplace, which receive
 * ContentValues built by bean2Values. One shared instance is kept in mDbHelper and handed out by
 * getInstance.
 */
package com.arcsoft.multhreaddownloader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.arcsoft.android.db.BaseDbHelper;
import com.arcsoft.android.db.BaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownLoadHelper extends BaseDbHelper<DownloadInfo>{
	public static final String TABLE_NAME = "downloadlog";
	public static final String _ID = "_id";
	public static final String URL = "downpath";
	public static final String FILE_PATH = "savepath";
	public static final String THREAD_ID = "threadid";
	public static final String DOWNLENGTH = "downlength";
	public static final String ENDPOS = "endpos";
	public static final String STARTPOS = "startpos";
	public static final String FILESIZE = "totalsize";
	/**
	 * This writable handle is taken from the service at construction and is used here only by
	 * colseDb.
	 */
	private SQLiteDatabase mDownloadDb;
	// 表格的创建SQL语句
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
    + _ID           + " integer primary key autoincrement,"
    + URL           + " varchar(100),"
    + FILE_PATH     + " varchar(100),"
    + THREAD_ID     + " integer,"
    + DOWNLENGTH    + " integer,"
    + ENDPOS        + " integer,"
    + STARTPOS      + " interger, "
    + FILESIZE      + " interger" + ");";
	
	/**
	 * The shared instance is created on the first getInstance call. Later calls ignore their
	 * service argument and return the same object.
	 */
	public static DownLoadHelper mDbHelper;
	
	public static DownLoadHelper getInstance(BaseService service){
		if(mDbHelper == null){
			mDbHelper = new DownLoadHelper(service);
		}
		return mDbHelper;
	};
	
	private DownLoadHelper(BaseService service) {
		super(TABLE_NAME, service);
		mDownloadDb = service.getWriteableDataBase();
	}
	
	public ArrayList<DownloadInfo> getDatas(String path){
		ArrayList<DownloadInfo> data = new ArrayList<DownloadInfo>();
		// Returns the URL's rows in threadid ascending order. The cast requires query to return an
		// ArrayList.
		data = (ArrayList<DownloadInfo>) query(new String[]{URL}, new String[]{path}, THREAD_ID+ " asc");
		return data;
	}
	
	/**
	 * Loads the row for this URL and thread, sets only its downlength, and writes it back under
	 * the same URL and thread id. If no row matches, nothing is written.
	 */
	public void update(String path, int threadId , int downLength){
		List<DownloadInfo> cacheUrl = new ArrayList<DownloadInfo>();
		cacheUrl = query(new String[]{URL, THREAD_ID},new String[]{path, Integer.toString(threadId)}, THREAD_ID + " asc");
		if(cacheUrl.size() > 0 && cacheUrl.get(0) != null){
			cacheUrl.get(0).downlength = downLength;
			update(cacheUrl.get(0), 
					new String[]{URL, THREAD_ID},
					new String[]{path, Integer.toString(threadId)}
					);
		}
	}
	
	/**
	 * Sets isdownloading to 1 or 0 on each row of the URL. Each row is written back keyed by the
	 * URL and that row's own threadid.
	 */
	public void update(String path ,boolean isDownloading){
		List<DownloadInfo> cacheUrl = new ArrayList<DownloadInfo>();
		cacheUrl = query(new String[]{URL}, new String[]{path}, THREAD_ID + " asc");
		if(cacheUrl != null){
			for(int i = 0 ; i < cacheUrl.size() ; i++){
				if(cacheUrl.get(i) != null){
					cacheUrl.get(i).isdownloading = (isDownloading?1:0);
					update(cacheUrl.get(i), 
							new String[]{URL, THREAD_ID}, 
							new String[]{path, Integer.toString(cacheUrl.get(i).threadid)}
							);
				}
			}
		}
	}
	
	/**
	 * Writes the given object over the row for this URL and thread id. A null object is ignored.
	 */
	public void update(String path, int threadId, DownloadInfo downlaodInfo){
		if(downlaodInfo != null){
			update(downlaodInfo , 
					new String[]{URL, THREAD_ID},
					new String[]{path, Integer.toString(threadId)}
					);
		}
	}
	
	/**
	 * Removes every row of the URL, which clears the stored progress of all its threads.
	 */
	public void delete(String path){
		delete(new String[]{URL}, new String[]{path});
	}
	
	
	/**
	 * Stores the list through the inherited insertOrReplace. A null list is ignored.
	 */
	public void saveInfo(ArrayList<DownloadInfo> infos){
		if(infos != null){
			insertOrReplace(infos);
		}
	}
	
	/**得到下载具体信息**/
    public HashMap<Integer, Integer> getFileDetail(String path) {
    	// Sums downlength over the URL's rows and returns a one-entry map from that sum to the
    	// totalsize of the last counted row. With no rows the map is empty. For example, rows with
    	// downlength 100 and 250, each with totalsize 1000, give {350=1000}.
    	ArrayList<DownloadInfo> data = new ArrayList<DownloadInfo>();
    	data = getDatas(path);
    	HashMap<Integer, Integer> detail = new HashMap<Integer, Integer>();
    	if(data.size() > 0){
    		int downLength = 0;
    		int fileSzie = 0;
    		
        	for(int i = 0 ; i < data.size() ; i++){
        		if(data.get(i) != null){
        			// Rows whose totalsize is 0 or less count toward neither the sum nor the size.
        			if(data.get(i).totalsize > 0){
        				downLength = downLength + data.get(i).downlength;
            			fileSzie = data.get(i).totalsize;
        			}
        		}
        	}
        	detail.put(downLength, fileSzie);
    		String deString = "已经下载：" +"downlength =:"+ data.get(0).downlength +
    				"文件大小：" + "fileSzie：="+ data.get(0).totalsize;
    	}
    	
		return detail;
	}
	
	/**得到下载url**/
    public ArrayList<DownloadInfo> getUrlList(){
    	// Passes null column and value arrays so that every row of the table is loaded, ordered by
    	// threadid ascending.
    	ArrayList<DownloadInfo> cacheUrl = new ArrayList<DownloadInfo>();
		cacheUrl = (ArrayList<DownloadInfo>) query((String[])null, (String[])null, THREAD_ID + " asc");
    	
    	return cacheUrl;
    }

	/**
	 * Copies only the columns the cursor actually contains, so any absent column keeps the
	 * DownloadInfo default. The _id and isdownloading values are not read.
	 */
	@Override
	protected DownloadInfo cursor2Data(Cursor cursor) {
		DownloadInfo result = new DownloadInfo();
		if (cursor.getColumnIndex(THREAD_ID) != -1) {
			result.threadid = cursor.getInt(cursor.getColumnIndex(THREAD_ID));
		}
		if (cursor.getColumnIndex(DOWNLENGTH) != -1) {
			result.downlength = cursor.getInt(cursor.getColumnIndex(DOWNLENGTH));
		}
		if (cursor.getColumnIndex(ENDPOS) != -1) {
			result.endpos = cursor.getInt(cursor.getColumnIndex(ENDPOS));
		}
		if (cursor.getColumnIndex(STARTPOS) != -1) {
			result.startpos = cursor.getInt(cursor.getColumnIndex(STARTPOS));
		}
		if (cursor.getColumnIndex(FILE_PATH) != -1) {
			result.filePath = cursor.getString(cursor.getColumnIndex(FILE_PATH));
		}
		if (cursor.getColumnIndex(URL) != -1) {
			result.url = cursor.getString(cursor.getColumnIndex(URL));
		}
		if (cursor.getColumnIndex(FILESIZE) != -1) {
			result.totalsize = cursor.getInt(cursor.getColumnIndex(FILESIZE));
		}
		return result;
	}

	/**
	 * Puts seven fields into the values. _id is left out, so the autoincrement column assigns it.
	 */
	@Override
	protected ContentValues bean2Values(DownloadInfo data) {
		ContentValues values = new ContentValues();
		values.put(ENDPOS, data.endpos);
		values.put(THREAD_ID, data.threadid);
		values.put(STARTPOS, data.startpos);
		values.put(DOWNLENGTH, data.downlength);
		values.put(URL, data.url);
		values.put(FILE_PATH, data.filePath);
		values.put(FILESIZE, data.totalsize);
		return values;
	}

	@Override
	protected boolean isReplace() {
		return false;
	}
	
	/**
	 * Closes the handle taken at construction, but only when it is non-null and still open.
	 */
	public void colseDb(){
		if(mDownloadDb != null && mDownloadDb.isOpen()){
			mDownloadDb.close();
		}
	}
}
