/*
 * Runs one task from the task table in run, and reports progress through broadcasts, the task
 * table and a status-bar notification. Upload tasks take items from pendingItems one at a time
 * while holding pauseLock, start each upload or share, and then wait on pauseLock until notified.
 * cancel, resumeTask and pause steer that loop through stopped, paused and the lock. Share tasks
 * hand all their items to shareFiles, and ShareRequestCallback then starts tracking of the server
 * task. Static helpers let other classes update notifications and record item or task results, and
 * finishTask closes the task and removes it from the service's running list.
 */
package com.arcsoft.PhotoJourni.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.app.TaskManagerActivity;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.CloudResponse;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.cloud.UploadFileTable;
import com.arcsoft.PhotoJourni.cloud.UploadItem;
import com.arcsoft.arcintcloud.CloudStorage;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

final class UploadTask extends TransferTask {
	long totalSize;
	/**
	 * completedCount and totalCount feed batch-mode progress counts and the failed number of a
	 * null share result; this class never assigns them.
	 */
	long completedCount;
	long totalCount;
	Context context;
	TaskRecord task;
	/**
	 * Item the run loop polled last; uploadFile and handleItemResult update this field, not a
	 * parameter.
	 */
	UploadItem currentItem;
	ArrayList<UploadItem> taskList;
	/**
	 * Items still to start, filled from taskList by the list constructors and polled only while
	 * run holds pauseLock.
	 */
	private Queue<UploadItem> pendingItems = new LinkedList<UploadItem>();
	/**
	 * Set by pause and cleared by resumeTask; run checks it once at the top of each loop pass.
	 */
	private boolean paused;
	/**
	 * Monitor for the run loop: run holds it while it waits, and cancel and resumeTask notify it
	 * to wake the loop.
	 */
	Object pauseLock = new Object();
	CloudManager cloudManager;
	String taskId;

	/**
	 * Once true, the run loops exit, and uploadFile, finishTask and the notification and progress
	 * methods do nothing; cancel, markStopped and fatal item errors set it.
	 */
	boolean stopped;

	final UploadAndDownloadService service;
	private boolean finished = false;

	/**
	 * Builds a task with no item list, so pendingItems stays empty and taskList unset; the share
	 * branch of run reads its items from UploadFileTable instead.
	 */
	public UploadTask(UploadAndDownloadService s, Context context,
			String taskId) {
		super(s, (byte) 0);
		this.service = s;
		this.context = context;
		this.taskId = taskId;
		stopped = false;
		paused = false;
		// The record is loaded once here; finishTask reloads it and uploadFile reads a fresh copy
		// for each item.
		this.task = TaskTable.getInstance().getTaskById(
				CacheDatabase.getInstance(), taskId);
		this.cloudManager = CloudManager.getInstance();

		notificationBuilder = new Notification.Builder(context);
	}

	/**
	 * Copies each item of taskList into pendingItems in list order; both hold the same objects, so
	 * progress set on a polled item shows in averages over taskList.
	 */
	public UploadTask(UploadAndDownloadService s, Context context,
			String taskId, ArrayList<UploadItem> taskList) {
		super(s, (byte) 0);
		this.service = s;
		this.context = context;
		this.taskId = taskId;
		stopped = false;
		paused = false;

		this.taskList = taskList;
		this.cloudManager = CloudManager.getInstance();
		this.task = TaskTable.getInstance().getTaskById(
				CacheDatabase.getInstance(), taskId);
		this.pendingItems.clear();
		for (UploadItem item : taskList) {
			this.pendingItems.add(item);
		}

		notificationBuilder = new Notification.Builder(context);
	}

	boolean batchMode = false;

	/**
	 * The value of bachMode is ignored; calling this overload is what sets batchMode, which
	 * changes how progress is counted and which callback tracks a share.
	 */
	public UploadTask(UploadAndDownloadService s, Context context,
			String taskId, ArrayList<UploadItem> taskList, byte bachMode) {
		super(s, (byte) 0);
		this.service = s;
		this.context = context;
		this.taskId = taskId;
		stopped = false;
		paused = false;
		batchMode = true;

		this.taskList = taskList;
		this.cloudManager = CloudManager.getInstance();
		this.task = TaskTable.getInstance().getTaskById(
				CacheDatabase.getInstance(), taskId);
		this.pendingItems.clear();
		for (UploadItem item : taskList) {
			this.pendingItems.add(item);
		}

		notificationBuilder = new Notification.Builder(context);
	}

	@Override
	public final String getTaskId() {
		return taskId;
	}

	/**
	 * new Handler() binds to the Looper of the thread that constructs this task, so share retries
	 * and notification cancel jobs run on that thread.
	 */
	Handler handler = new Handler();

	/**
	 * Starts an asynchronous move and returns; the callback keeps these arguments, so a failed
	 * result re-enters this method from the handler 100 ms later.
	 */
	public final void shareFiles(String sourceId, String cloudId,
			ArrayList<UploadItem> items, String targetFolderId, String memo) {
		CloudManager cloudManager = CloudManager.getInstance();
		cloudManager.moveCloudFiles(sourceId, cloudId, memo, items,
				targetFolderId, new ShareRequestCallback(this, sourceId,
						cloudId, items, targetFolderId, memo));
	}

	/**
	 * Broadcasts completedSize / totalSize as the task fraction; a total of zero or less sends 0
	 * instead of dividing, e.g. run's share branch passes (0, n) and reports 0.
	 */
	final void broadcastProgress(float completedSize, float totalSize) {
		if (!stopped) {
			Intent intent = new Intent("pj.upload.progressed");
			intent.putExtra("task_id", taskId);
			if (totalSize <= 0) {
				intent.putExtra("task_progress", 0);
			} else {
				intent.putExtra("task_progress",
						completedSize / totalSize);
			}

			service.sendBroadcast(intent);
		}
	}

	/**
	 * One builder is reused for every update, so settings from an earlier call persist; type 1
	 * sets no small icon and relies on the type 0 call that run makes first.
	 */
	Notification.Builder notificationBuilder;

	/**
	 * Type 0 starts the upload notice, 1 shows an x of y count, 2 reports failure and 3
	 * completion; any other type reposts only the base settings.
	 */
	final void updateNotification(Context context, TaskRecord task, int type) {
		if (stopped) {
			return;
		}

		int fileCount = task.totalNum;
		int singleFormat = StringRes.uploadingSingle;
		int multipleFormat = StringRes.uploadingMultiple;
		// Share modes 3 and 2 use image and video wording and count shareFolderNum instead of
		// totalNum.
		if (task.shareMode == 3) {
			singleFormat = StringRes.uploadingImageSingle;
			multipleFormat = StringRes.uploadingImagesMultiple;
			fileCount = task.shareFolderNum;
		} else if (task.shareMode == 2) {
			singleFormat = StringRes.uploadingVideoSingle;
			multipleFormat = StringRes.uploadingVideosMultiple;
			fileCount = task.shareFolderNum;
		}
		// taskId must parse as a long; its low 32 bits become the notification id and also the
		// PendingIntent request code, so each task gets its own intent.
		int notifyId = (int) Long.parseLong(taskId);
		CloudManager cloudManager = CloudManager.getInstance();
		String cloudName = cloudManager.getCloudTitle(task.cloudIdTo);
		String noNetworkTicker = context.getResources().getString(
				StringRes.notificationText);
		PendingIntent.getActivities(context, 0, UploadAndDownloadService.createBackStackIntents(context), Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent resultIntent = new Intent(context, TaskManagerActivity.class);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		resultIntent.putExtra("msg_start_activity_notification",
				true);
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				(int) Long.parseLong(taskId), resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Bitmap icon = BitmapFactory.decodeResource(service.getResources(),
				DrawableRes.notificationIcon);
		boolean cancel = false;
		// Every update first resets autoCancel off and ongoing on, which the failure and
		// completion cases then override.
		notificationBuilder.setLargeIcon(icon).setAutoCancel(false)
				.setContentText(noNetworkTicker).setOngoing(true);
		switch (type) {
		case 0:
			// Plural wording is chosen only for more than one file; a count of 0 or 1 uses the
			// single format.
			String uploadingText = String
					.format(context.getResources().getString(
							fileCount > 1 ? multipleFormat : singleFormat),
							fileCount, cloudName);
			notificationBuilder
					.setSmallIcon(android.R.drawable.stat_sys_upload);
			notificationBuilder.setTicker(uploadingText);
			notificationBuilder.setContentTitle(uploadingText);
			notificationBuilder.setContentIntent(contentIntent);
			break;
		case 1:
			int completed = 0;
			int failed = 0;

			int total = task.totalNum;
			// Batch mode adds the items finished in this list to completedCount and counts no
			// failures.
			if (batchMode) {
				int currentcompleted = 0;
				for (UploadItem item : taskList) {
					if (item.progress == 1.0) {
						currentcompleted++;
					}
				}
				completed = (int) (currentcompleted + this.completedCount);
			} else {
				// Other tasks count items at progress 1.0 as completed and items whose fileClass
				// is not 1 as failed.
				for (UploadItem item : taskList) {
					if (item.progress == 1.0) {
						completed++;
					}
					if (item.fileClass != 1) {
						failed++;
					}
				}
			}

			// Example: totalNum 5, shareFolderNum 2, four items at 1.0 and two with fileClass
			// other than 1 show 4 - 2 = 2 of 5 - 2 = 3.
			if (task.shareMode == 3 || task.shareMode == 2) {
				total -= task.shareFolderNum;
				completed -= failed;
			}
			String text = String.format(context.getResources().getString(
					StringRes.uploadProgressFormat), completed, total);
			notificationBuilder.setContentTitle(text);
			notificationBuilder.setContentIntent(contentIntent);
			break;
		case 2:
			String failedTicker = context.getResources().getString(
					StringRes.uploadFailed);
			notificationBuilder
					.setSmallIcon(android.R.drawable.stat_sys_warning);
			notificationBuilder.setTicker(failedTicker);
			notificationBuilder.setContentTitle(failedTicker);
			// A failure notice can be dismissed, and dismissing it fires the task manager intent
			// set as delete intent.
			notificationBuilder.setAutoCancel(true);
			notificationBuilder.setOngoing(false);
			notificationBuilder.setDeleteIntent(contentIntent);
			break;
		case 3:
			// Only completion schedules a job, 3000 ms after posting, with this notification id.
			cancel = true;
			String completeTicker = context.getResources().getString(
					StringRes.uploadComplete);
			notificationBuilder
					.setSmallIcon(android.R.drawable.stat_sys_upload_done);
			notificationBuilder.setAutoCancel(true);
			notificationBuilder.setOngoing(false);
			notificationBuilder.setTicker(completeTicker);
			notificationBuilder.setContentTitle(completeTicker);
			break;
		default:
			break;
		}
		Notification n = notificationBuilder.build();

		service.notificationManager.notify(notifyId, n);
		if (cancel) {
			NotificationCancelTask cancelTask = new NotificationCancelTask(
					this, notifyId);
			handler.postDelayed(cancelTask, 3000);
		}
	}

	@Override
	public final void cancel() {
		synchronized (pauseLock) {
			stopped = true;
			pauseLock.notifyAll();
		}
	}

	@Override
	public final void pause() {

		TaskTable.getInstance().updateState(CacheDatabase.getInstance(),
				taskId, "pause");
		Intent intent = new Intent("pj.upload.paused");
		service.sendBroadcast(intent);

		int notifyId = (int) Long.parseLong(taskId);
		service.notificationManager.cancel(notifyId);

		paused = true;
		interrupt();
	}

	@Override
	public final void resumeTask() {
		synchronized (pauseLock) {
			TaskTable.getInstance().updateState(CacheDatabase.getInstance(),
					taskId, "process");
			paused = false;
			pauseLock.notifyAll();
		}
	}

	@Override
	public final void run() {
		updateNotification(context, task, 0);
		if (task.type.equals("upload")) {
			while (!stopped) {
				// All queue work happens while this thread holds pauseLock; wait() releases the
				// lock so that cancel and resumeTask can take it.
				synchronized (pauseLock) {
					// A single wait while paused: a notify or an interrupt ends it, and the
					// stopped check below runs next.
					if (paused) {
						try {
							pauseLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (stopped) {
						break;
					}
					if (!pendingItems.isEmpty()) {
						currentItem = pendingItems.poll();
						// The task state is set back to "process" before every item.
						TaskTable.getInstance().updateState(
								CacheDatabase.getInstance(), taskId,
								"process");
						if (currentItem != null) {
							// Items already uploaded in an earlier run count as done and start no
							// upload.
							if (currentItem.state.equals("upload_succeed")) {
								currentItem.progress = 1.0f;
								broadcastAverageProgress();
							} else {
								// uploadFile only starts the transfer, and the wait below blocks
								// until some thread notifies pauseLock or interrupts this one;
								// only then is the next item polled.
								uploadFile(currentItem);
								try {
									pauseLock.wait();
								} catch (InterruptedException e) {
									e.printStackTrace();
									interrupted();
								}
							}
						}

					} else {
						// An empty queue means every item was started; finishTask reports the
						// result and the loop ends.
						finishTask();
						break;
					}
				}
			}
		}

		if (task.type.equals("share")) {
			String sourceId = task.cloudIdFrom;
			String cloudId = task.cloudIdTo;
			String targetFolderId = task.folderIdTo;
			String memo = task.userMemo;

			// Items come from UploadFileTable rather than taskList.
			ArrayList<UploadItem> taskList = UploadFileTable.getInstance()
					.getFilesByTaskId(CacheDatabase.getInstance(), task.taskId);
			broadcastProgress(0, taskList.size());
			// run returns after this call; ShareRequestCallback carries the task on when the
			// server answers.
			shareFiles(sourceId, cloudId, taskList, targetFolderId, memo);
		}

		if (task.type.equals("upload_all")) {
			while (!stopped) {
				synchronized (pauseLock) {
					if (paused) {
						try {
							pauseLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (stopped) {
						break;
					}
					if (!pendingItems.isEmpty()) {
						currentItem = pendingItems.poll();
						TaskTable.getInstance().updateState(
								CacheDatabase.getInstance(), taskId,
								"process");
						if (currentItem != null) {
							if (currentItem.state.equals("upload_succeed")) {
								currentItem.progress = 1.0f;
								broadcastAverageProgress();
							} else {
								UploadItem item = currentItem;
								// Each item picks its own path: "upload" items send a local file,
								// and "share" items move one cloud file from item.cloudId to the
								// task's target cloud and folder.
								if (item.type.equals("upload")) {
									System.out.println("loacl"
											+ item.filePath);
									uploadFile(item);
								} else if (item.type.equals("share")) {
									String sourceId = item.cloudId;
									String cloudId = task.cloudIdTo;
									String targetFolderId = task.folderIdTo;
									String memo = task.userMemo;
									// shareItems is reused and cleared for each share item, so it
									// holds only the current item when shareFiles is called.
									if (shareItems == null) {
										shareItems = new ArrayList<UploadItem>();
									} else {
										shareItems.clear();
									}
									shareItems.add(item);
									shareFiles(sourceId, cloudId, shareItems,
											targetFolderId, memo);
								}

								// Items of either type, or of any other type, wait here until
								// pauseLock is notified.
								try {
									pauseLock.wait();
								} catch (InterruptedException e) {
									e.printStackTrace();
									interrupted();
								}
							}
						}
					} else {
						finishTask();
						break;
					}
				}
			}
		}
	}

	private ArrayList<UploadItem> shareItems;

	/**
	 * Progress is the mean item progress over taskList, stored in the task table and broadcast;
	 * e.g. items at 1.0, 0.5 and 0 give 0.5, and an empty list gives 0.
	 */
	final void broadcastAverageProgress() {
		if (!stopped) {
			float progress = 0;
			float total = taskList.size();
			for (UploadItem item : taskList) {
				progress += item.progress;
			}

			if (total != 0) {
				progress = progress / total;
			}
			TaskTable.getInstance().updateProgress(CacheDatabase.getInstance(),
					taskId, progress);
			Intent intent = new Intent("pj.upload.progressed");
			intent.putExtra("task_id", taskId);
			intent.putExtra("task_progress", progress);
			service.sendBroadcast(intent);
		}
	}

	/**
	 * Notification variant for share tasks: type 0 names the source cloud and the target cloud,
	 * and type 1 shows the counts passed in; unlike updateNotification it does not check stopped.
	 */
	private void updateNotificationDetail(Context context, TaskRecord task,
			int type, long totalCount, long completedCount) {
		int fileCount = task.totalNum;

		// Despite its name, targetFolderName holds the title of the source cloud and is the second
		// format argument.
		String targetFolderName = CloudManager.getInstance().getCloudTitle(
				task.cloudIdFrom);
		String cloudName = CloudManager.getInstance().getCloudTitle(
				task.cloudIdTo);
		int singleFormat = StringRes.uploadingSingle;
		int multipleFormat = StringRes.uploadingMultiple;
		if (task.shareMode == 3) {
			singleFormat = StringRes.uploadingImageSingle;
			multipleFormat = StringRes.uploadingImagesMultiple;
			fileCount = task.shareFolderNum;
		} else if (task.shareMode == 2) {
			singleFormat = StringRes.uploadingVideoSingle;
			multipleFormat = StringRes.uploadingVideosMultiple;
			fileCount = task.shareFolderNum;
		}
		int notifyId = (int) Long.parseLong(taskId);

		String noNetworkTicker = context.getResources().getString(
				StringRes.notificationText);
		PendingIntent.getActivities(context, 0, UploadAndDownloadService.createBackStackIntents(context), Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent resultIntent = new Intent(context, TaskManagerActivity.class);
		resultIntent.putExtra("msg_start_activity_notification",
				true);
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				(int) Long.parseLong(taskId), resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Bitmap icon = BitmapFactory.decodeResource(service.getResources(),
				DrawableRes.notificationIcon);
		boolean cancel = false;
		notificationBuilder.setLargeIcon(icon).setAutoCancel(false)
				.setContentText(noNetworkTicker).setOngoing(true);
		switch (type) {
		case 0:
			String uploadingText = String
					.format(context.getResources().getString(
							fileCount > 1 ? multipleFormat : singleFormat),
							fileCount, targetFolderName, cloudName);
			notificationBuilder
					.setSmallIcon(android.R.drawable.stat_sys_upload);
			notificationBuilder.setTicker(uploadingText);
			notificationBuilder.setContentTitle(uploadingText);
			notificationBuilder.setContentIntent(contentIntent);
			break;
		case 1:

			// The format gets completedCount then totalCount, so it reads x of y.
			String textsr = String.format(context.getResources().getString(
					StringRes.uploadProgressFormat), completedCount, totalCount);
			notificationBuilder.setContentTitle(textsr);
			notificationBuilder.setContentIntent(contentIntent);
			break;
		case 2:
			String failedTicker = context.getResources().getString(
					StringRes.uploadFailed);
			notificationBuilder
					.setSmallIcon(android.R.drawable.stat_sys_warning);
			notificationBuilder.setTicker(failedTicker);
			notificationBuilder.setContentTitle(failedTicker);
			notificationBuilder.setAutoCancel(true);
			notificationBuilder.setOngoing(false);
			notificationBuilder.setDeleteIntent(contentIntent);
			break;
		case 3:
			cancel = true;
			String completeTicker = context.getResources().getString(
					StringRes.uploadComplete);
			notificationBuilder
					.setSmallIcon(android.R.drawable.stat_sys_upload_done);
			notificationBuilder.setAutoCancel(true);
			notificationBuilder.setOngoing(false);
			notificationBuilder.setTicker(completeTicker);
			notificationBuilder.setContentTitle(completeTicker);
			break;
		default:
			break;
		}
		Notification n = notificationBuilder.build();
		service.notificationManager.notify(notifyId, n);
		if (cancel) {
			NotificationCancelJob cancelJob = new NotificationCancelJob(
					this, notifyId);
			handler.postDelayed(cancelJob, 3000);
		}
	}

	/**
	 * Static access to the type 1 count notice.
	 */
	static void notifyProgress(UploadTask uploadTask, Context context,
			TaskRecord task) {
		uploadTask.updateNotification(context, task, 1);
	}

	/**
	 * Static access that ShareRequestCallback uses to post the type 0 share notice.
	 */
	static void notifyDetail(UploadTask uploadTask, Context context,
			TaskRecord task, int type, long totalCount, long completedCount) {
		uploadTask.updateNotificationDetail(context, task, type, totalCount,
				completedCount);
	}

	// Final result of a whole share task; a null status counts as failure
	static void handleShareResult(UploadTask uploadTask, CloudResponse status) {
		String cloudName = CloudManager.getInstance().getCloudTitle(
				uploadTask.task.cloudIdTo);
		// With no response the task fails as failed_other, with total_number 0 and failed_number
		// equal to totalCount - completedCount.
		if (status == null) {
			Intent intent = new Intent("pj.upload.failed");
			TaskTable.getInstance().markFailed(
					CacheDatabase.getInstance(), uploadTask.taskId,
					"failed_other");
			intent.putExtra("task_id", uploadTask.taskId);
			intent.putExtra("total_number", 0);
			intent.putExtra("failed_number", uploadTask.totalCount
					- uploadTask.completedCount);
			intent.putExtra("cloud_name", cloudName);
			uploadTask.service.sendBroadcast(intent);
		} else {
			// Both counts arrive as strings and must parse as longs.
			long total = Long.parseLong(status.getTotalCount());
			long failed = Long.parseLong(status.getFailedCount());
			TaskTable.getInstance().updateFailedNum(
					CacheDatabase.getInstance(), uploadTask.taskId, failed);
			Intent intent = null;
			// A message with "finished" takes this branch even if it also has "error"; a message
			// with neither updates only the failed count and sends no broadcast.
			if (status.getMessage().contains("finished")) {
				// Success needs a zero failed count, and it also deletes the task's file rows.
				if (failed == 0L) {
					intent = new Intent("pj.upload.successed");
					TaskTable.getInstance().updateState(
							CacheDatabase.getInstance(), uploadTask.taskId,
							"succeed");
					UploadFileTable.getInstance().deleteByTaskId(
							CacheDatabase.getInstance(), uploadTask.taskId);
					uploadTask.updateNotificationDetail(uploadTask.context,
							uploadTask.task, 3, 0L, 0L);
				} else {
					intent = new Intent("pj.upload.failed");
					TaskTable.getInstance().markFailed(
							CacheDatabase.getInstance(), uploadTask.taskId,
							"failed_other");
					uploadTask.updateNotificationDetail(uploadTask.context,
							uploadTask.task, 2, 0L, 0L);
				}
			} else if (status.getMessage().contains("error")) {
				intent = new Intent("pj.upload.failed");
				// Each matching phrase calls markFailed with its own reason, in this order; a
				// message with none of them still gets the failure broadcast and notice but no
				// reason from this method.
				if (status.getMessage().contains("Cloud is full")) {
					TaskTable.getInstance().markFailed(
							CacheDatabase.getInstance(), uploadTask.taskId,
							"failed_cloud_is_full");
				}
				if (status.getMessage().contains("Album is full")) {
					TaskTable.getInstance().markFailed(
							CacheDatabase.getInstance(), uploadTask.taskId,
							"failed_album_is_full");
				}
				if (status.getMessage().contains("Target folder not found")) {
					TaskTable.getInstance().markFailed(
							CacheDatabase.getInstance(), uploadTask.taskId,
							"failed_target_folder_is_missing");
				}
				if (status.getMessage().contains("Request Throttled")) {
					TaskTable.getInstance().markFailed(
							CacheDatabase.getInstance(), uploadTask.taskId,
							"failed_request_throttled");
				}
				if (status.getMessage().contains("Token expired")) {
					TaskTable.getInstance().markFailed(
							CacheDatabase.getInstance(), uploadTask.taskId,
							"failed_token_expired");
				}
				uploadTask.updateNotificationDetail(uploadTask.context,
						uploadTask.task, 2, 0L, 0L);
			}
			if (intent != null) {
				intent.putExtra("task_id", uploadTask.taskId);
				intent.putExtra("total_number", total);
				intent.putExtra("failed_number", failed);
				intent.putExtra("cloud_name", cloudName);
				uploadTask.service.sendBroadcast(intent);
			}
		}
	}

	// Result of sharing the current item; fatal cloud errors stop the task
	static void handleItemResult(UploadTask uploadTask, CloudResponse status) {
		// A null status changes nothing. "finished" marks the current item done at progress 1.0
		// and refreshes the count notice.
		if (status != null) {
			if (status.getMessage().contains("finished")) {
				uploadTask.currentItem.state = "upload_succeed";
				UploadFileTable.getInstance().updateState(
						CacheDatabase.getInstance(), uploadTask.currentItem);
				uploadTask.currentItem.progress = 1.0F;
				uploadTask.updateNotification(uploadTask.context,
						uploadTask.task, 1);
			} else if (status.getMessage().contains("error")) {
				uploadTask.currentItem.state = "upload_failed";
				UploadFileTable.getInstance().updateState(
						CacheDatabase.getInstance(), uploadTask.currentItem);
				// Cloud full, album full and a missing target folder set stopped so the run loop
				// ends at its next check; throttling and expired tokens mark the task failed but
				// let the loop go on.
				if (status.getMessage().contains("Cloud is full")) {
					TaskTable.getInstance().markFailed(
							CacheDatabase.getInstance(), uploadTask.taskId,
							"failed_cloud_is_full");
					uploadTask.stopped = true;
				}
				if (status.getMessage().contains("Album is full")) {
					TaskTable.getInstance().markFailed(
							CacheDatabase.getInstance(), uploadTask.taskId,
							"failed_album_is_full");
					uploadTask.stopped = true;
				}
				if (status.getMessage().contains("Target folder not found")) {
					TaskTable.getInstance().markFailed(
							CacheDatabase.getInstance(), uploadTask.taskId,
							"failed_target_folder_is_missing");
					uploadTask.stopped = true;
				}
				if (status.getMessage().contains("Request Throttled")) {
					TaskTable.getInstance().markFailed(
							CacheDatabase.getInstance(), uploadTask.taskId,
							"failed_request_throttled");
				}
				if (status.getMessage().contains("Token expired")) {
					TaskTable.getInstance().markFailed(
							CacheDatabase.getInstance(), uploadTask.taskId,
							"failed_token_expired");
				}
			}
		}
	}

	/**
	 * Both trackers poll the server task whose id ShareRequestCallback stored in
	 * task.arcCloudTaskId; batch tasks pass an UploadCallback, single shares a StatusCallback.
	 */
	static void trackBatchShare(UploadTask uploadTask) {
		uploadTask.cloudManager.shareCloudItem(
				uploadTask.task.arcCloudTaskId, new UploadCallback(uploadTask));
	}

	static void trackShare(UploadTask uploadTask) {
		uploadTask.cloudManager.shareCloudItem(
				uploadTask.task.arcCloudTaskId, new StatusCallback(uploadTask));
	}

	/**
	 * Sets stopped without taking pauseLock or waking run, and always returns true.
	 */
	static boolean markStopped(UploadTask uploadTask) {
		uploadTask.stopped = true;
		return true;
	}

	/**
	 * Starts one item and returns without waiting for it to finish; a stopped task starts nothing.
	 */
	final void uploadFile(UploadItem uploadItem) {
		if (stopped) {
			return;
		}
		// Reads the task record fresh to get the target cloud and its folders.
		TaskRecord currentTask = TaskTable.getInstance().getTaskById(
				CacheDatabase.getInstance(), taskId);
		CloudStorage cloudStorage = CloudManager.getInstance()
				.findCloudItem(currentTask.cloudIdTo);

		// The state is set on currentItem, which in run is the same object as uploadItem, and is
		// saved before the call is made.
		currentItem.state = "upload_processing";
		UploadFileTable.getInstance().updateState(
				CacheDatabase.getInstance(), currentItem);
		// For items of fileClass 3, deleteCloudFolder is called with the stored cloudFileId
		// instead of sending a file.
		if (uploadItem.fileClass == 3) {
			cloudManager.deleteCloudFolder(currentTask.cloudIdTo,
					currentTask.parentFolderIdTo, uploadItem.cloudFileId,
					new UploadSuccessCallback(this, currentTask, uploadItem));
		} else {
			File MyFile = new File(uploadItem.filePath);
			String filename = MyFile.getName();
			long downloadFileSize = MyFile.length();

			FileInputStream fis = null;
			try {
				fis = new FileInputStream(MyFile);
			} catch (FileNotFoundException e) {
			}
			// A null or empty folderIdTo falls back to parentFolderIdTo as the target folder.
			String rootFolder = currentTask.parentFolderIdTo;
			String parentId = (currentTask.folderIdTo == null || currentTask.folderIdTo
					.equals("")) ? rootFolder : currentTask.folderIdTo;
			// The file name and size come from the local path, while the memo comes from the
			// record loaded in the constructor.
			service.transferSession.uploadFile(cloudStorage, task.userMemo,
					parentId, filename, uploadItem.fileType, fis,
					uploadItem.filePath, downloadFileSize, new TaskCallback(this));
		}
	}

	/**
	 * Reports the end of an upload loop and removes the task from the service; a stopped task
	 * returns early, so it sends no broadcast and stays in runningTasks.
	 */
	private void finishTask() {
		if (stopped) {
			return;
		}
		// Reloads the record so that state and failedReason show markFailed calls made during the
		// run.
		task = TaskTable.getInstance().getTaskById(
				CacheDatabase.getInstance(), taskId);
		String cloudName = CloudManager.getInstance().getCloudTitle(
				task.cloudIdTo);
		Intent intent = null;
		int total = 0, failed = 0;
		for (UploadItem item : this.taskList) {
			total++;
			if (item.state.equals("upload_failed")) {
				failed++;
			}
		}
		// A task already marked failed reports failure whatever the item counts. Otherwise it
		// succeeds when no item is "upload_failed" and fails when one is.
		if (task.state.equals("failed")) {
			// Only failed_other stores the item failure count; other reasons keep the count
			// already stored.
			if (task.failedReason.equals("failed_other")) {
				TaskTable.getInstance().updateFailedNum(
						CacheDatabase.getInstance(), taskId, failed);
				intent = new Intent("pj.upload.failed");
				updateNotification(context, task, 2);
			} else {
				intent = new Intent("pj.upload.failed");
				updateNotification(context, task, 2);
			}
		} else {
			if (failed == 0) {
				intent = new Intent("pj.upload.successed");
				TaskTable.getInstance().updateState(
						CacheDatabase.getInstance(), taskId,
						"succeed");
				updateNotification(context, task, 3);
			} else {
				// Each item sets the state back to "process", so a failure of an earlier item
				// shows only in the item states.
				intent = new Intent("pj.upload.failed");
				TaskTable.getInstance().updateState(CacheDatabase.getInstance(), taskId, "failed");
				updateNotification(context, task, 2);
			}
		}
		// Logs success and failure counts, e.g. 5 items with 2 marked "upload_failed" log 3 and 2.
		int success = total - failed;
		HashMap<String, String> events = new HashMap<String, String>();
		events.put("successfully", success + "");
		events.put("fail", failed + "");
		FlurryAgent.logEvent("Action - upload numbers", events);
		intent.putExtra("task_id", taskId);
		intent.putExtra("total_number", total);
		intent.putExtra("failed_number", failed);
		intent.putExtra("cloud_name", cloudName);
		service.sendBroadcast(intent);
		// Removes every entry with this task id while holding service.lock, then wakes any thread
		// waiting on that lock.
		synchronized (service.lock) {
			for (int i = 0; i < service.runningTasks.size(); i++) {
				if (service.runningTasks.get(i) != null
						&& service.runningTasks.get(i).getTaskId()
								.equals(taskId)) {
					service.runningTasks.remove(i);
				}
			}
			service.lock.notifyAll();
		}
	}
}
