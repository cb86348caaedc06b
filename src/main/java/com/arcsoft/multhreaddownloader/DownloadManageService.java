/*
 * Android service that turns each start intent into one download command. onStartCommand copies
 * the intent's extras into fields, then startDownload reads those fields in priority order: read
 * saved progress, delete saved records, or, through DownloadManage, queue or resume a URL, pause
 * everything, or pause one URL. Progress events from DownloadManage come back through the
 * listener, which rebroadcasts them as intents carrying their values under key1 to key3. onBind
 * returns null, so clients cannot bind, and the service is not restarted after being killed.
 */
package com.arcsoft.multhreaddownloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.arcsoft.multhreaddownloader.database.DownLoadHelper;
import com.arcsoft.multhreaddownloader.database.DownLoadService;

import java.util.HashMap;

public class DownloadManageService extends Service {
	private static final String TAG = "DownloadManageService";
    /**
	 * 下载管理器
	 */
	private DownloadManage mDownloadManage = null;
	/**
	 * These fields hold the last command; they are overwritten on each start intent and read by
	 * both startDownload and the size callback.
	 */
	String downloadUrl = null;
	private String path = null;
	boolean isPutItem = false;
	boolean isPauseAll = false;
	DownLoadHelper mDownLoadHelper = null;
	public static final String ACTION_GETDOWNLOADPROGRESS_RECEIVED = "com.arcsoft.multhreaddownload.service.getDownloadProgress";
	public static final String ACTION_DOWNLOADFAILED_RECEIVED = "com.arcsoft.multhreaddownload.service.DownloadFailed";
	public static final String ACTION_DOWNLOADSUCCESS_RECEIVED = "com.arcsoft.multhreaddownload.service.DownloadSuccess";
	public static final String ACTION_DOWNLOADSIZE_RECEIVED = "com.arcsoft.multhreaddownload.service.DownloadSize";
	public static final String ACTION_GETFILESIZE_RECEIVED = "com.arcsoft.multhreaddownload.service.getFileSize";
	
	private boolean isGetData = false;
	private boolean isDeleteData = false;

	/**
	 * Handed to DownloadManage in onCreate; each callback maps to exactly one broadcast action.
	 */
	private DownloadProgressListener listener = new DownloadProgressListener() {
		
		@Override
		public void onDownloadSuccess(String downloadUrl, String path) {
			
			Intent intent = new Intent(ACTION_DOWNLOADSUCCESS_RECEIVED);
			intent.putExtra("key1", downloadUrl);
			intent.putExtra("key2", path);
			sendBroadcast(intent);
		}
		
		@Override
		public void onDownloadSize(String downloadUrl, int downloadedSize, int fileSize) {
			//service循环发送，只在没点暂停全部下载的时候发送，因为每下一次点暂停全部下载就暂停一次。
			if(isPutItem || !isPauseAll && (DownloadManageService.this.downloadUrl == null
					|| downloadUrl == null || !downloadUrl.equalsIgnoreCase(
					DownloadManageService.this.downloadUrl))){
				// Sent if the last command queued an item; otherwise only if it was not pause-all
				// and either URL is null or the update is for a different URL than the last
				// command's, compared ignoring case. So after pausing one URL, further updates for
				// that URL are dropped while other downloads keep reporting.
				Intent intent = new Intent(ACTION_DOWNLOADSIZE_RECEIVED);
				intent.putExtra("key1", downloadUrl);
				intent.putExtra("key2", downloadedSize);
				intent.putExtra("key3", fileSize);
				sendBroadcast(intent);
			}
		}
		
		@Override
		public void onDownloadFailed(final String url, String path) {
			Intent intent = new Intent(ACTION_DOWNLOADFAILED_RECEIVED);
			intent.putExtra("key1", url);
			intent.putExtra("key2", path);
			sendBroadcast(intent);
		}
		
		@Override
		public void getFileSize(String downloadUrl, int filesize) {
			Intent intent = new Intent(ACTION_GETFILESIZE_RECEIVED);
			intent.putExtra("key1", downloadUrl);
			intent.putExtra("key2", filesize);
			sendBroadcast(intent);
		}
		
		@Override
		public void getDownloadProgress(String url, HashMap<Integer, Integer> data) {
			Log.d(TAG, "getDownloadProgress");
			Intent intent = new Intent(ACTION_GETDOWNLOADPROGRESS_RECEIVED);
			intent.putExtra("key1", url);
			// HashMap is Serializable, so the whole map travels in the intent as one extra.
			intent.putExtra("key2", data);
			sendBroadcast(intent);
		}
	};
	
	private void startDownload() {
		Log.d(TAG, "startDownload isGetData = " + isGetData);
		// The branch order sets priority: an intent with both isGetData and isDeleteData only
		// reads data, and either flag skips all DownloadManage commands.
		if(isGetData){
			Log.d(TAG, "start_getData");
			if(downloadUrl != null && listener != null){
				HashMap<Integer, Integer> data = mDownLoadHelper.getFileDetail(downloadUrl);
				Log.d(TAG, "getData");
				// Nothing is broadcast when the helper returns no record for the URL.
				if(data != null)
					listener.getDownloadProgress(downloadUrl, data);
			}
		}else if(isDeleteData){
			if(downloadUrl != null && listener != null)
				mDownLoadHelper.delete(downloadUrl);
		}else{
		
			if(mDownloadManage != null){
				if(isPutItem){
					if(downloadUrl != null){
						// A paused manager resumes the URL; otherwise the URL is pushed as a new
						// item.
						if(mDownloadManage.isPause()){
							mDownloadManage.resume(downloadUrl, path);
						}else
							mDownloadManage.pushItem(downloadUrl, path);
							
					}
				}
				else if(isPauseAll){
					mDownloadManage.pauseAll();
				}
				else if(downloadUrl != null){
					// Not queuing and not pausing all, but a URL given, means pause only that
					// download.
					mDownloadManage.pause(downloadUrl);
				}
			}
		}
	}

    @Override
    public IBinder onBind(Intent arg0) {
    	Log.d(TAG, "onBind");
        return null;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		// The database service must be initialised with a context before the helper is built on
		// it; DownloadManage then receives the helper and the broadcasting listener.
		DownLoadService mDownLoadService = DownLoadService.getInstance();
		mDownLoadService.initService(this);
		mDownLoadHelper = DownLoadHelper.getInstance(mDownLoadService);
		mDownloadManage = new DownloadManage(this, mDownLoadHelper, listener);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		if(mDownloadManage != null) {
			// Pauses all downloads before the service is torn down.
			mDownloadManage.pauseAll();
		}
		super.onDestroy();
	}
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
		// A null intent leaves the previous command's fields in place, so startDownload repeats
		// the last command.
		if(intent != null){
			downloadUrl = intent.getStringExtra("downloadUrl");
			path = intent.getStringExtra("savepath");
			isPutItem = intent.getBooleanExtra("isPutItem", false);
			isPauseAll = intent.getBooleanExtra("isPauseAll", false);
			isGetData = intent.getBooleanExtra("isGetData", false);
			isDeleteData = intent.getBooleanExtra("isDeleteData", false);
		}
		
		startDownload();
		
		// The system will not recreate the service after killing it unless new start intents are
		// pending.
		return Service.START_NOT_STICKY;
	}

}
