/*
 * Turns task requests from the app into broadcasts for the transfer service, and launches worker
 * threads that create new upload, download, share and backup tasks. Stored task records drive the
 * broadcasting methods: a record's type picks the download, upload or backup action family, and
 * its id travels in the task_id extra. Each broadcasting method first stores its Context argument
 * in the context field and then sends through it. One instance, created on first use, is shared
 * through getInstance.
 */
package com.arcsoft.PhotoJourni.service;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.arcintcloud.CloudStorage;

import java.util.ArrayList;

public class TransferController {
	static final String TAG = TransferController.class.getSimpleName();

	/**
	 * Holds the Context from the most recent broadcasting call, since each of those methods
	 * overwrites it before sending.
	 */
	Context context;
	/**
	 * Only stored and returned here; it is set through setAppCallback.
	 */
	ActivityHost appCallback;

	private static TransferController instance;

	/**
	 * The first call creates the instance; later calls return that same object.
	 */
	public static TransferController getInstance() {
		if (instance == null) {
			instance = new TransferController();
		}
		return instance;
	}

	// Resume all unfinished tasks
	public final void startAllTasks(Context context) {
		this.context = context;

		// A null or empty result sends nothing; each unfinished row sends one start broadcast
		// keyed by its task id.
		ArrayList<TaskRecord> unfinishedTasks = TaskTable.getInstance().getUnfinishedTasks(CacheDatabase.getInstance());
		if (unfinishedTasks != null && unfinishedTasks.size() != 0) {
			for (TaskRecord task : unfinishedTasks) {
				// The type checks are independent ifs; a type outside download, upload, share,
				// upload_all and backup sends nothing.
				if (task.type.equals("download")) {
					Intent intent = new Intent("pj.download.start");
					intent.putExtra("task_id", task.taskId);
					this.context.sendBroadcast(intent);
				}
				// share and upload_all use the upload action, so the service tells them apart by
				// reading the row's type.
				if (task.type.equals("upload") || task.type.equals("share") || task.type.equals("upload_all")) {
					Intent intent = new Intent("pj.upload.start");
					intent.putExtra("task_id", task.taskId);
					this.context.sendBroadcast(intent);
				}
				if (task.type.equals("backup")) {
					Intent intent = new Intent("pj.backup.start");
					intent.putExtra("task_id", task.taskId);
					this.context.sendBroadcast(intent);
				}
			}

		}
	}

	// Cancel all unfinished tasks
	public final void cancelAllTasks(Context context) {
		this.context = context;

		ArrayList<TaskRecord> unfinishedTasks = TaskTable.getInstance().getUnfinishedTasks(CacheDatabase.getInstance());
		if (unfinishedTasks != null && unfinishedTasks.size() != 0) {
			for (TaskRecord task : unfinishedTasks) {
				// For download and upload types the row is deleted before the cancel broadcast is
				// sent.
				if (task.type.equals("download")) {
					TaskTable.getInstance().deleteTask(CacheDatabase.getInstance(), task.taskId);

					Intent intent = new Intent("pj.download.cancel");
					intent.putExtra("task_id", task.taskId);
					this.context.sendBroadcast(intent);
				}
				if (task.type.equals("upload") || task.type.equals("share") || task.type.equals("upload_all")) {
					TaskTable.getInstance().deleteTask(CacheDatabase.getInstance(), task.taskId);

					Intent intent = new Intent("pj.upload.cancel");
					intent.putExtra("task_id", task.taskId);
					this.context.sendBroadcast(intent);
				}
				if (task.type.equals("backup")) {
					// Backup tasks are marked as failed instead of deleted
					TaskTable.getInstance().updateState(CacheDatabase.getInstance(), task.taskId, "access_error");
					
					Intent intent = new Intent("pj.backup.cancel");
					intent.putExtra("task_id", task.taskId);
					this.context.sendBroadcast(intent);
				}
			}

		}
	}

	// Cancel all task of some account
	public final void cancelTasksByAccount(Context context, String accountId) {
		this.context = context;

		ArrayList<TaskRecord> unfinishedTasks = TaskTable.getInstance().getUnfinishedTasks(CacheDatabase.getInstance());
		if (unfinishedTasks != null && unfinishedTasks.size() != 0) {
			// Downloads match the account on cloudIdFrom, while upload, upload_all and backup
			// match on cloudIdTo; share rows are never matched here.
			for (TaskRecord task : unfinishedTasks) {
				if (task.type.equals("download")) {
					if(task.cloudIdFrom.equals(accountId)){
						// cancelTask deletes the row and sends the matching cancel broadcast.
						this.cancelTask(context, task);
					}
				}
				if (task.type.equals("upload")) {
					if(task.cloudIdTo.equals(accountId)){
						this.cancelTask(context, task);
					}
				}
				if (task.type.equals("upload_all")) {
					if(task.cloudIdTo.equals(accountId)){
						this.cancelTask(context, task);
					}
				}
				if (task.type.equals("backup")) {
					// Matching backups are not routed through cancelTask, which would delete the
					// row; instead they are set to access_error and kept, as in cancelAllTasks.
					if(task.cloudIdTo.equals(accountId)){
						TaskTable.getInstance().updateState(CacheDatabase.getInstance(), task.taskId, "access_error");
						Intent intent = new Intent("pj.backup.cancel");
						intent.putExtra("task_id", task.taskId);
						this.context.sendBroadcast(intent);
					}
				}
			}

		}
	}

	/**
	 * Returns at once: a new BackupStartThread gets the settings and taskCallback and does the
	 * work off the caller's thread. The context field is not updated here.
	 */
	public final void startAutoBackPlan(Context context, String settingKey, ArrayList<Long> settingHourValue, ArrayList<String> settingPhotoTypeValue, String taskTargetFolder, String timeMemo, TaskIdCallback taskCallback) {
		BackupStartThread thread = new BackupStartThread(this, "startAutoBackPlan", context, settingHourValue, taskTargetFolder, settingKey, settingPhotoTypeValue, timeMemo, taskCallback);
		thread.start();
	}
	
	// Update a backup task and restart it
	public final void restartBackup(Context context, TaskRecord backupTask, String settingHourValue, String timeMemo) {
		this.context = context;
		// A null task, hour value or memo, or a task that is not a backup, returns with nothing
		// written or sent, though the context has already been stored.
		if (backupTask == null || settingHourValue == null || timeMemo == null || !backupTask.type.equals("backup")) {
			return;
		} else {
			// The new hour value and memo are written before the restart broadcast is sent, so the
			// row already holds them when the service reads it.
			TaskTable.getInstance().updateTargetAndMemo(CacheDatabase.getInstance(), backupTask.taskId, settingHourValue, timeMemo);
		}

		Intent intent = new Intent("pj.backup.restart");
		intent.putExtra("task_id", backupTask.taskId);
		this.context.sendBroadcast(intent);
	}
	
	// Edit auto backup plan
	public final void editAutoBackPlan(Context context, TaskRecord backupTask, ArrayList<Long> settingHourValue, ArrayList<String> settingPhotoTypeValue, String timeMemo, TaskIdCallback taskCallback) {
		// Like startAutoBackPlan, this hands everything, including the existing task record, to a
		// new BackupResumeThread and returns.
		BackupResumeThread thread = new BackupResumeThread(this, "editAutoBackPlan", context, settingHourValue, timeMemo, backupTask, settingPhotoTypeValue, taskCallback);
		thread.start();
	}
	public final void startUploadFileList(Context context, String uploadTargetFolder, ArrayList<PhotoItem> photoList, CloudStorage taskCloudDevice, String taskAccountId, int sst, int plt) {
		// sst and plt are passed unchanged to UploadStartThread; this method takes the cloud
		// device as a CloudStorage, while startUploadAllFiles takes it as a String.
		UploadStartThread thread = new UploadStartThread(this, "startUploadFilelist", context, photoList, taskCloudDevice, taskAccountId, uploadTargetFolder, sst, plt);
		thread.start();
	}
	
	public final void startUploadAllFiles(Context context, String uploadTargetFolder, ArrayList<PhotoItem> photoList, String taskCloudDevice, String taskAccountId, int sst, int plt) {
		UploadAllStartThread threads = new UploadAllStartThread(this, "startUploadAllFiles", context, photoList, taskCloudDevice, taskAccountId, uploadTargetFolder, sst, plt);
		threads.start();
	}

	public final void startDownloadFileList(Context context, CloudPhotoItem photoItem, TaskIdCallback callback) {
		// A single item goes to DownloadStartThread; the list overload below uses
		// BatchDownloadThread and also passes the allPhoto flag.
		DownloadStartThread thread = new DownloadStartThread(this, "startDownloadFilelist",context, photoItem, callback);
		thread.start();
	}
	
	public final void startDownloadFileList(Context context, boolean allPhoto, ArrayList<PhotoItem> batchDownloadList, TaskIdCallback callback) {
		BatchDownloadThread thread = new BatchDownloadThread(this, "startDownloadFilelist",context, batchDownloadList, allPhoto, callback);
		thread.start();
	}
	
	public final void startShareOnArcCloud(Context context, String shareTargetAccount, String shareFolderId, String shareFolderName, ArrayList<PhotoItem> sharePhotoItems, String ownerAccountId, int sst, int plt) {
		// The share runs on a ShareUploadThread, which receives both the owner account and the
		// target account along with the folder id and name.
		ShareUploadThread sharethread = new ShareUploadThread(this, "startShareOnArcCloud", context, sharePhotoItems, shareTargetAccount, shareFolderId, ownerAccountId, shareFolderName, sst, plt);
		sharethread.start();
	}

	public final void cancelTask(Context context, TaskRecord task) {
		this.context = context;

		// The row is deleted first for every type, backups included, unlike cancelAllTasks and
		// cancelTasksByAccount, where backup rows are kept. A row of an unrecognised type is
		// deleted but sends nothing.
		TaskTable.getInstance().deleteTask(CacheDatabase.getInstance(), task.taskId);

		// Notify the service to cancel the task
		if (task.type.equals("download")) {
			Intent intent = new Intent("pj.download.cancel");
			intent.putExtra("task_id", task.taskId);
			this.context.sendBroadcast(intent);
		}
		
		if (task.type.equals("upload") || task.type.equals("share") || task.type.equals("upload_all")) {
			Intent intent = new Intent("pj.upload.cancel");
			intent.putExtra("task_id", task.taskId);
			this.context.sendBroadcast(intent);
		}
		
		if(task.type.equals("backup")){
            Intent intent = new Intent("pj.backup.cancel");
            intent.putExtra("task_id", task.taskId);
            this.context.sendBroadcast(intent);
        }
	}

	// Resume a given task
	public final void resumeTask(Context context, TaskRecord task) {
		this.context = context;

		if (task.type.equals("download")) {
			Intent intent = new Intent("pj.download.resume");
			intent.putExtra("task_id", task.taskId);
			this.context.sendBroadcast(intent);
		}
		
		if (task.type.equals("upload") || task.type.equals("share") || task.type.equals("upload_all")) {
			Intent intent = new Intent("pj.upload.resume");
			intent.putExtra("task_id", task.taskId);
			this.context.sendBroadcast(intent);
		}
		
		// Backups have no resume action here; they get the restart action instead, which makes the
		// service drop any queued or running copy and queue a new BackupTask from the row.
		if(task.type.equals("backup")){
			Intent intent = new Intent("pj.backup.restart");
			intent.putExtra("task_id", task.taskId);
			this.context.sendBroadcast(intent);
		}
	}

	public final void setAppCallback(ActivityHost activityHost) {
		this.appCallback = activityHost;
	}

	public final ActivityHost getAppCallback() {
		return this.appCallback;
	}
}
