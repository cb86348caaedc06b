/*
 * A service that listens for broadcasts from a multi-thread download service and finishes sample
 * downloads. When a sample zip arrives, it is unzipped into the sample's folder and the sample
 * record is saved. A failed or incompletely unzipped sample is requested again through
 * startSampleDownload. The receiver is registered in onCreate and unregistered in onDestroy, so it
 * only acts while the service exists. retriedUrls is shared by the receiver's callbacks and lets a
 * DownloadFailed broadcast retry a URL only once until that URL succeeds.
 */
package com.arcsoft.perfect365;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.arcsoft.perfect365.Res.SampleInfo;
import com.arcsoft.push.ServerConfig;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.UserManager;
import com.arcsoft.videochatting.data.DeviceUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("ALL")
public class DealwithDownLoadFileService extends Service {
	private MessageReceiver messageReceiver;
	/**
	 * Holds URLs already re-requested after a DownloadFailed broadcast. Set.add returns false for
	 * a duplicate, which blocks a second retry. A DownloadSuccess removes the URL, so a later
	 * failure may retry again.
	 */
	private final Set<String> retriedUrls = new HashSet<String>();

	public class MessageReceiver extends BroadcastReceiver {
		final DealwithDownLoadFileService Service;

		public MessageReceiver(DealwithDownLoadFileService service) {
			this.Service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.arcsoft.multhreaddownload.service.DownloadSize".equals(intent.getAction())) {
				// size updates are not handled here
			}

			if ("com.arcsoft.multhreaddownload.service.DownloadFailed".equals(intent.getAction())) {
				String failedInfo = intent.getStringExtra("key1");
				String strUrl = intent.getStringExtra("key2");
				// Only URLs under the sampledata download folder count as samples. The lookup key
				// is the tail from the last slash with the slash kept, so a URL ending in
				// /sampledata/12 looks up "/12".
				if (strUrl.contains("/.com.arcsoft.perfect365/download/sampledata/")) {
					String no = strUrl.substring(strUrl.lastIndexOf("/"));
					SampleInfo info = MakeupApp.faceDeviceHelper.getSampleByKey(no);
					if (retriedUrls.add(strUrl)) {
						startSampleDownload(info);
					}
				}
			}
			if ("com.arcsoft.multhreaddownload.service.DownloadSuccess".equals(intent.getAction())) {
				String successInfo = intent.getStringExtra("key1");
				String strUrl = intent.getStringExtra("key2");
				retriedUrls.remove(strUrl);
				if (strUrl.contains("/.com.arcsoft.perfect365/download/sampledata/")) {
					String no = strUrl.substring(strUrl.lastIndexOf("/"));
					SampleInfo info = MakeupApp.faceDeviceHelper.getSampleByKey(no);
					// A missing sample, or one lacking a positive number, folder or zip link, is
					// ignored, since the paths built below need all of them.
					if (info == null || info.getNO() <= 0 || info.getSampleFolder() == null || info.getZipLink() == null) {
						return;
					}
					String filename = info.getZipLink();
					// The zip file name is the text after the last slash of the zip link. For a
					// link a/b/x.zip, temp is x.zip and prex, below, is x.
					int lastIndex = filename.lastIndexOf("/");
					String temp = filename.substring(lastIndex + 1);
					if (new File(info.getSampleFolder() + temp).exists()) {
						// If unzipping fails, the sample record is left unchanged and nothing is
						// retried.
						if (!DeviceUtil.unzipFile(info.getSampleFolder() + temp, info.getSampleFolder())) {
							return;
						}
						String prex = temp.substring(0, temp.lastIndexOf("."));
						String sampleImagePath = FileUtils.sampleDataDir + info.getNO() + "/";
						// The unzip counts as complete only if the sample's image exists under
						// sampleDataDir, then the number, then prex. In that case the record's
						// folder is pointed at that directory and its update flag cleared before
						// saving.
						if (FileUtils.fileExists(sampleImagePath + prex + "/" + info.getImage())) {
							info.setSampleFolder(sampleImagePath + prex + "/");
							info.setisUpdate(false);
							MakeupApp.faceDeviceHelper.saveSample(info);
						} else {
							// the unzipped data is incomplete, download it again
							FileUtils.deleteFile(sampleImagePath + temp);
							startSampleDownload(info);
						}
					}
				}

			}
			if ("com.arcsoft.multhreaddownload.service.getFileSize".equals(intent.getAction())) {
				// file size updates are not handled here
			}

			if ("com.arcsoft.multhreaddownload.service.getDownloadProgress".equals(intent.getAction())) {
				// progress updates are not handled here
			}

		}


	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it runs only when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		messageReceiver = new MessageReceiver(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.setPriority(1000);// 最高优先级

		intentFilter.addAction("com.arcsoft.multhreaddownload.service.DownloadSize");
		intentFilter.addAction("com.arcsoft.multhreaddownload.service.DownloadFailed");
		intentFilter.addAction("com.arcsoft.multhreaddownload.service.DownloadSuccess");

		intentFilter.addAction("com.arcsoft.multhreaddownload.service.getFileSize");
		intentFilter.addAction("com.arcsoft.multhreaddownload.service.getDownloadProgress");
		registerReceiver(messageReceiver, intentFilter);//注册广播接收器
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(messageReceiver);//注销广播接收器
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// With START_NOT_STICKY, if the process is killed the system does not recreate the service
		// until another start request arrives.
		return START_NOT_STICKY;
	}

	/**
	 * Asks the download service to fetch a sample zip by starting it with the
	 * START_MULTHREADDOWNLOAD action. The URL is the chosen server base plus the zip link, and the
	 * file is saved into the sample folder. A sample without a folder or zip link is skipped
	 * silently.
	 */
	final void startSampleDownload(SampleInfo faceinfo) {
		if (faceinfo == null || faceinfo.getSampleFolder() == null || faceinfo.getZipLink() == null) {
			return;
		}

		String server = ServerConfig.useMainServer ? UserManager.testServerUrl : UserManager.getServerUrl(false);
		Intent i = new Intent();
		i.setAction("android.intent.action.START_MULTHREADDOWNLOAD");
		i.putExtra("downloadUrl", server + faceinfo.getZipLink());
		i.putExtra("savepath", faceinfo.getSampleFolder());
		i.putExtra("isPutItem", true);
		i.putExtra("isPauseAll", false);
		startService(i);
	}
}
