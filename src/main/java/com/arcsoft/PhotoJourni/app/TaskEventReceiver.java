/*
 * Turns transfer broadcasts into list state for TaskManagerActivity, matching each one to tasks
 * through its task_id extra. Progress events write progress, or a computed title, straight onto
 * matching TaskItems. Success events set the item type and post a dismiss runnable two seconds
 * later. Failed, canceled and paused events change the state of matching TaskRecords in the
 * download, upload or backup list and then call buildTaskItems. Every branch ends with
 * listAdapter.notifyDataSetChanged. The checks are separate ifs, so an action that already matched
 * is still compared with the rest.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.AutoBackupDao;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;

import java.util.ArrayList;
import java.util.Iterator;

final class TaskEventReceiver extends BroadcastReceiver {
	final TaskManagerActivity activity;

	TaskEventReceiver(TaskManagerActivity taskManagerActivity) {
		activity = taskManagerActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A broadcast without an action gives null here, and the first equals call then throws
		// NullPointerException.
		String action = intent.getAction();
		if (action.equals("pj.download.progressed")) {
			String taskId = intent.getStringExtra("task_id");
			// A missing task_progress extra reads as 0.0.
			float progress = intent.getFloatExtra("task_progress", 0.0F);
			if (activity.debugEnabled) {
				String message = new StringBuilder()
						.append("DOWNLOAD_PROGRESSED taskId= ").append(taskId)
						.append(" progress= ").append(progress).toString();
			}
			// Progress goes onto listItems directly, not onto the record lists, so no
			// buildTaskItems call is needed. Items with null cloudInfo are skipped, and a null
			// task_id matches nothing.
			Iterator iterator = activity.listItems.iterator();
			while (iterator.hasNext()) {
				TaskItem taskItem = (TaskItem) iterator.next();
				if ((taskItem == null) || (taskItem.cloudInfo == null)
						|| (!taskItem.cloudInfo.taskId.equals(taskId)))
					continue;
				// Both the item and its cloudInfo get the value, and the state becomes "process".
				taskItem.progress = progress;
				taskItem.cloudInfo.progress = progress;
				taskItem.cloudInfo.state = "process";
			}
			activity.listAdapter.notifyDataSetChanged();
		}
		if (action.equals("pj.download.successed")) {
			String taskId = intent.getStringExtra("task_id");
			Iterator iterator = activity.listItems.iterator();
			while (iterator.hasNext()) {
				TaskItem taskItem = (TaskItem) iterator.next();
				if ((taskItem == null) || (taskItem.cloudInfo == null)
						|| (!taskItem.cloudInfo.taskId.equals(taskId)))
					continue;
				// Downloads use type 6, while uploads and backups use 7. The item stays listed
				// until the delayed dismiss runs.
				taskItem.type = 6;
			}
			activity.listAdapter.notifyDataSetChanged();
			// After 2000 ms on the activity handler, the runnable marks the matching records
			// "to_dismiss" and rebuilds the list.
			activity.handler.postDelayed(new DismissDownloadTask(this, taskId),
					2000L);
		}
		if (action.equals("pj.download.failed")) {
			String taskId = intent.getStringExtra("task_id");
			// failed_number defaults to 0 when absent.
			int failedNumber = intent.getIntExtra("failed_number", 0);
			// With a null downloadTasks no record changes, but the items are still rebuilt and the
			// list refreshed.
			if (activity.downloadTasks != null) {
				Iterator iterator = activity.downloadTasks.iterator();
				while (iterator.hasNext()) {
					TaskRecord taskRecord = (TaskRecord) iterator.next();
					if ((taskRecord == null)
							|| (!taskRecord.taskId.equals(taskId)))
						continue;
					taskRecord.state = "failed";
					taskRecord.failedNum = failedNumber;
				}
			}
			// State changes on records only reach the list once buildTaskItems rebuilds the items
			// from them.
			activity.buildTaskItems();
			activity.listAdapter.notifyDataSetChanged();
		}
		if (action.equals("pj.download.canceled")) {
			String taskId = intent.getStringExtra("task_id");
			if (activity.downloadTasks != null) {
				Iterator iterator = activity.downloadTasks.iterator();
				while (iterator.hasNext()) {
					TaskRecord taskRecord = (TaskRecord) iterator.next();
					if ((taskRecord == null)
							|| (!taskRecord.taskId.equals(taskId)))
						continue;
					// A cancel reaches "to_dismiss" at once, the same state a success reaches
					// after its delay.
					taskRecord.state = "to_dismiss";
				}
			}
			activity.buildTaskItems();
			activity.listAdapter.notifyDataSetChanged();
		}
		if (action.equals("pj.download.paused")) {
			String taskId = intent.getStringExtra("task_id");
			if (activity.downloadTasks != null) {
				Iterator iterator = activity.downloadTasks.iterator();
				while (iterator.hasNext()) {
					TaskRecord taskRecord = (TaskRecord) iterator.next();
					if ((taskRecord == null)
							|| (!taskRecord.taskId.equals(taskId)))
						continue;
					// A pause keeps the record listed with state "pause", and the rebuild below
					// shows it.
					taskRecord.state = "pause";
				}
			}
			activity.buildTaskItems();
			activity.listAdapter.notifyDataSetChanged();
		}
		if (action.equals("pj.upload.progressed")) {
			String taskId = intent.getStringExtra("task_id");
			float progress = intent.getFloatExtra("task_progress", 0.0F);
			if (activity.debugEnabled) {
				String message = new StringBuilder()
						.append("UPLOAD_PROGRESSED taskId= ").append(taskId)
						.append(" progress= ").append(progress).toString();
			}
			Iterator iterator = activity.listItems.iterator();
			while (iterator.hasNext()) {
				TaskItem taskItem = (TaskItem) iterator.next();
				if ((taskItem == null) || (taskItem.cloudInfo == null)
						|| (!taskItem.cloudInfo.taskId.equals(taskId)))
					continue;
				taskItem.progress = progress;
				taskItem.cloudInfo.progress = progress;
				taskItem.cloudInfo.state = "process";
			}
			activity.listAdapter.notifyDataSetChanged();
		}
		if (action.equals("pj.upload.successed")) {
			String taskId = intent.getStringExtra("task_id");
			Iterator iterator = activity.listItems.iterator();
			while (iterator.hasNext()) {
				TaskItem taskItem = (TaskItem) iterator.next();
				if ((taskItem == null) || (taskItem.cloudInfo == null)
						|| (!taskItem.cloudInfo.taskId.equals(taskId)))
					continue;
				// An upload success uses type 7, the same value as a backup success.
				taskItem.type = 7;
			}
			activity.listAdapter.notifyDataSetChanged();
			activity.handler.postDelayed(new DismissUploadTask(this, taskId),
					2000L);
		}
		if (action.equals("pj.upload.failed")) {
			String taskId = intent.getStringExtra("task_id");
			int failedNumber = intent.getIntExtra("failed_number", 0);
			if (activity.uploadTasks != null) {
				Iterator iterator = activity.uploadTasks.iterator();
				while (iterator.hasNext()) {
					TaskRecord taskRecord = (TaskRecord) iterator.next();
					if ((taskRecord == null)
							|| (!taskRecord.taskId.equals(taskId)))
						continue;
					taskRecord.state = "failed";
					// The count comes from failed_number, which is 0 when the extra is missing.
					taskRecord.failedNum = failedNumber;
				}
			}
			activity.buildTaskItems();
			activity.listAdapter.notifyDataSetChanged();
		}
		if (action.equals("pj.upload.canceled")) {
			String taskId = intent.getStringExtra("task_id");
			if (activity.uploadTasks != null) {
				Iterator iterator = activity.uploadTasks.iterator();
				while (iterator.hasNext()) {
					TaskRecord taskRecord = (TaskRecord) iterator.next();
					if ((taskRecord == null)
							|| (!taskRecord.taskId.equals(taskId)))
						continue;
					// A canceled upload is marked for dismissal at once, with no delay.
					taskRecord.state = "to_dismiss";
				}
			}
			activity.buildTaskItems();
			activity.listAdapter.notifyDataSetChanged();
		}
		if (action.equals("pj.upload.paused")) {
			String taskId = intent.getStringExtra("task_id");
			if (activity.uploadTasks != null) {
				Iterator iterator = activity.uploadTasks.iterator();
				while (iterator.hasNext()) {
					TaskRecord taskRecord = (TaskRecord) iterator.next();
					if ((taskRecord == null)
							|| (!taskRecord.taskId.equals(taskId)))
						continue;
					taskRecord.state = "pause";
				}
			}
			activity.buildTaskItems();
			activity.listAdapter.notifyDataSetChanged();
		}
		if (action.equals("pj.backup.progressed")) {
			String taskId = intent.getStringExtra("task_id");
			// The number of records stored under this plan id is subtracted from totalNum below.
			ArrayList records = AutoBackupDao.getInstance().queryByPlanId(
					CacheDatabase.getInstance(), taskId);
			Iterator iterator = activity.listItems.iterator();
			while (iterator.hasNext()) {
				TaskItem taskItem = (TaskItem) iterator.next();
				if ((taskItem == null) || (taskItem.cloudInfo == null)
						|| (!taskItem.cloudInfo.taskId.equals(taskId)))
					continue;
				// Worked example: totalNum 10 with 3 records gives 7. With 12 records it gives -2,
				// which is clamped to 0.
				int i = taskItem.cloudInfo.totalNum - records.size();
				if (i < 0)
					i = 0;
				// The backup_progress title is built from the task name, the cloud title for
				// cloudIdTo and the clamped count. The item's progress field is left unchanged.
				taskItem.title = activity.getString(
						StringRes.backup_progress,
						new Object[] {
								taskItem.cloudInfo.taskName,
								CloudManager.getInstance().getCloudTitle(
										taskItem.cloudInfo.cloudIdTo),
								Integer.valueOf(i) });
				taskItem.cloudInfo.state = "process";
			}
			activity.listAdapter.notifyDataSetChanged();
		}
		if (action.equals("pj.backup.successed")) {
			String taskId = intent.getStringExtra("task_id");
			Iterator iterator = activity.listItems.iterator();
			while (iterator.hasNext()) {
				TaskItem taskItem = (TaskItem) iterator.next();
				if ((taskItem == null) || (taskItem.cloudInfo == null)
						|| (!taskItem.cloudInfo.taskId.equals(taskId)))
					continue;
				taskItem.type = 7;
			}
			activity.listAdapter.notifyDataSetChanged();
			// Same 2000 ms delay as downloads and uploads before the records are marked
			// "to_dismiss".
			activity.handler
					.postDelayed(new DismissBackupTask(this, taskId), 2000L);
		}
		if (action.equals("pj.backup.failed")) {
			String taskId = intent.getStringExtra("task_id");
			// getStringExtra returns null when failed_reason is absent, and that null is stored as
			// is.
			String failedReason = intent.getStringExtra("failed_reason");
			int failedNumber = intent.getIntExtra("failed_number", 0);
			if (activity.backupTasks != null) {
				Iterator iterator = activity.backupTasks.iterator();
				while (iterator.hasNext()) {
					TaskRecord taskRecord = (TaskRecord) iterator.next();
					if ((taskRecord == null)
							|| (!taskRecord.taskId.equals(taskId)))
						continue;
					taskRecord.state = "failed";
					taskRecord.failedReason = failedReason;
					taskRecord.failedNum = failedNumber;
				}
			}
			activity.buildTaskItems();
			activity.listAdapter.notifyDataSetChanged();
		}
		if (action.equals("pj.backup.canceled")) {
			String taskId = intent.getStringExtra("task_id");
			if (activity.backupTasks != null) {
				Iterator iterator = activity.backupTasks.iterator();
				while (iterator.hasNext()) {
					TaskRecord taskRecord = (TaskRecord) iterator.next();
					if ((taskRecord == null)
							|| (!taskRecord.taskId.equals(taskId)))
						continue;
					// Backup cancels also mark matching records "to_dismiss" at once, with no
					// delay.
					taskRecord.state = "to_dismiss";
				}
			}
			activity.buildTaskItems();
			activity.listAdapter.notifyDataSetChanged();
		}
		if (action.equals("pj.backup.paused")) {
			String taskId = intent.getStringExtra("task_id");
			if (activity.backupTasks != null) {
				Iterator iterator = activity.backupTasks.iterator();
				while (iterator.hasNext()) {
					TaskRecord taskRecord = (TaskRecord) iterator.next();
					if ((taskRecord == null)
							|| (!taskRecord.taskId.equals(taskId)))
						continue;
					// Paused backups keep their record, and only the state changes.
					taskRecord.state = "pause";
				}
			}
			activity.buildTaskItems();
			activity.listAdapter.notifyDataSetChanged();
		}
	}
}
