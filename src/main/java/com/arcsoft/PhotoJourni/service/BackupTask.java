/*
 * Holds the state of one automatic backup job and starts its chain of cloud calls. run() loads the
 * job's folder records and resolves the cloud folder through FolderResolveCallback. From there,
 * callbacks and runnables walk the records by index and start one BackupWorkerThread per record;
 * that thread uploads queued items while the callbacks wake it through pauseLock. pause,
 * resumeTask and cancel change the shared paused and cancelled flags that the worker and callbacks
 * check.
 */
package com.arcsoft.PhotoJourni.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.arcintcloud.FolderIdentity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

final class BackupTask extends TransferTask {
	
	/**
	 * Counts consecutive failed folder steps for the current record; retries stop once it reaches
	 * 3.
	 */
	int retryCount;
	
	ArrayList<TaskRecord> records;
	
	private Context context;
	
	/**
	 * Position in records of the folder being backed up; the worker increments it when its queue
	 * empties.
	 */
	int index;
	
	FolderIdentity cloudFolder;
	
	final UploadAndDownloadService service;

	CloudManager cloudClient;
	
	private TransferController appHolder;
	
	ActivityHost appSettings;
	
	boolean paused;
	
	String taskId;
	
	String cloudId;

	TaskRecord currentRecord;
	
	/**
	 * Items still to upload for the current record; failed uploads are put back at the tail.
	 */
	Queue<PhotoItem> pendingItems;
	
	PhotoItem currentItem;
	
	Handler handler;
	
	boolean cancelled;
	
	final Uri filesUri;
	
	/**
	 * Monitor the worker waits on, both while paused and while an upload is in flight; callbacks,
	 * resumeTask and cancel call notifyAll on it.
	 */
	Object pauseLock;
	
	Notification.Builder notificationBuilder;

	public BackupTask(UploadAndDownloadService service, Context context, String taskId) {
		super(service, (byte) 0);
		this.filesUri = MediaStore.Files.getContentUri("external");
		this.pendingItems = new LinkedList<PhotoItem>();
		this.pauseLock = new Object();
		this.retryCount = 0;
		// Created here, so posted runnables run on the looper of the thread that constructs the
		// task.
		this.handler = new Handler();
		
		this.service = service;
		this.context = context;
		this.taskId = taskId;
		this.cancelled = false;
		this.paused = false;

		this.cloudClient = CloudManager.getInstance();
		this.appHolder = TransferController.getInstance();
		this.appSettings = appHolder.getAppCallback();
		notificationBuilder = new Notification.Builder(context);
	}

	@Override
	public String getTaskId() {
		return taskId;
	}

	protected void startWorker(FolderIdentity folder) {
		if(currentRecord != null){
			new BackupWorkerThread(this , folder).start();
		}
	}

	@Override
	public void cancel() {
		synchronized (pauseLock) {
			this.cancelled = true;
			pauseLock.notifyAll();
		}
	}

	@Override
	public void pause() {
		TaskTable.getInstance().updateState(CacheDatabase.getInstance(), taskId, "pause");
		Intent pause = new Intent("pj.backup.paused");
		this.service.sendBroadcast(pause);
		this.paused = true;
		interrupt();
	}

	@Override
	public void resumeTask() {
		synchronized (pauseLock) {
			TaskTable.getInstance().updateState(CacheDatabase.getInstance(), taskId, "process");
			this.paused = false;
			pauseLock.notifyAll();
		}
	}

	@Override
	public void run() {
		this.records = TaskTable.getInstance().getBackupTasksByTaskId(CacheDatabase.getInstance(), taskId);
		// Requires at least one stored record for taskId, because the target cloud id is taken
		// from the first one.
		this.cloudId = this.records.get(0).cloudIdTo;
		this.index = 0;
		this.retryCount = 0;
		
		cloudClient.loadCloudFile(cloudId, new FolderResolveCallback(this));
	}
}
