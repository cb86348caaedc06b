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

/**
 * Applies download, upload and backup broadcasts to the activity's task state. Each action is
 * tested by its own if, and one action matches one branch.
 */
final class TaskEventReceiver extends BroadcastReceiver {
	final TaskManagerActivity activity;

	TaskEventReceiver(TaskManagerActivity taskManagerActivity) {
		activity = taskManagerActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The intent must carry an action. A null action throws at the first equals.
		String action = intent.getAction();
		// Progress edits the displayed listItems in place, without buildTaskItems. A missing
		// task_progress reads as 0.
		if (action.equals("pj.download.progressed")) {
			String taskId = intent.getStringExtra("task_id");
			float progress = intent.getFloatExtra("task_progress", 0.0F);
			if (activity.debugEnabled) {
				String message = new StringBuilder()
						.append("DOWNLOAD_PROGRESSED taskId= ").append(taskId)
						.append(" progress= ").append(progress).toString();
			}
			Iterator iterator = activity.listItems.iterator();
			while (iterator.hasNext()) {
				TaskItem localTaskItem = (TaskItem) iterator.next();
				// Every item with a matching cloudInfo id is updated, not only the first. Items
				// without cloudInfo are skipped. A null taskId matches nothing.
				if ((localTaskItem == null) || (localTaskItem.cloudInfo == null)
						|| (!localTaskItem.cloudInfo.taskId.equals(taskId)))
					continue;
				localTaskItem.progress = progress;
				localTaskItem.cloudInfo.progress = progress;
				localTaskItem.cloudInfo.state = "process";
			}
			// The adapter is notified even when no item matched.
			activity.listAdapter.notifyDataSetChanged();
		}
		// Success changes the item type at once. The record is dismissed 2000 ms later.
		if (action.equals("pj.download.successed")) {
			String taskId = intent.getStringExtra("task_id");
			Iterator iterator = activity.listItems.iterator();
			while (iterator.hasNext()) {
				TaskItem localTaskItem = (TaskItem) iterator.next();
				if ((localTaskItem == null) || (localTaskItem.cloudInfo == null)
						|| (!localTaskItem.cloudInfo.taskId.equals(taskId)))
					continue;
				localTaskItem.type = 6;
			}
			activity.listAdapter.notifyDataSetChanged();
			// The finished task stays visible for two seconds before DismissDownloadTask marks it
			// to_dismiss and rebuilds.
			activity.handler.postDelayed(new DismissDownloadTask(this, taskId),
					2000L);
		}
		// Failure, cancel and pause edit the TaskRecord, then rebuild listItems from the records.
		// Edits to listItems alone would be overwritten by the rebuild.
		if (action.equals("pj.download.failed")) {
			String taskId = intent.getStringExtra("task_id");
			// A missing failed_number reads as 0.
			int failedNumber = intent.getIntExtra("failed_number", 0);
			// A null list skips the edit, but the rebuild and notify still run.
			if (activity.downloadTasks != null) {
				Iterator iterator1 = activity.downloadTasks.iterator();
				while (iterator1.hasNext()) {
					TaskRecord localTaskRecord = (TaskRecord) iterator1.next();
					if ((localTaskRecord == null)
							|| (!localTaskRecord.taskId.equals(taskId)))
						continue;
					localTaskRecord.state = "failed";
					localTaskRecord.failedNum = failedNumber;
				}
			}
			activity.buildTaskItems();
			activity.listAdapter.notifyDataSetChanged();
		}
		// A canceled task goes straight to to_dismiss, the same state success reaches after its
		// delay.
		if (action.equals("pj.download.canceled")) {
			String taskId = intent.getStringExtra("task_id");
			if (activity.downloadTasks != null) {
				Iterator iterator2 = activity.downloadTasks.iterator();
				while (iterator2.hasNext()) {
					TaskRecord localTaskRecord = (TaskRecord) iterator2.next();
					if ((localTaskRecord == null)
							|| (!localTaskRecord.taskId.equals(taskId)))
						continue;
					localTaskRecord.state = "to_dismiss";
				}
			}
			activity.buildTaskItems();
			activity.listAdapter.notifyDataSetChanged();
		}
		if (action.equals("pj.download.paused")) {
			String taskId = intent.getStringExtra("task_id");
			if (activity.downloadTasks != null) {
				Iterator iterator3 = activity.downloadTasks.iterator();
				while (iterator3.hasNext()) {
					TaskRecord localTaskRecord = (TaskRecord) iterator3.next();
					if ((localTaskRecord == null)
							|| (!localTaskRecord.taskId.equals(taskId)))
						continue;
					localTaskRecord.state = "pause";
				}
			}
			activity.buildTaskItems();
			activity.listAdapter.notifyDataSetChanged();
		}
		// Upload mirrors download, except that success uses type 7 instead of 6.
		if (action.equals("pj.upload.progressed")) {
			String taskId = intent.getStringExtra("task_id");
			float progress = intent.getFloatExtra("task_progress", 0.0F);
			if (activity.debugEnabled) {
				String message = new StringBuilder()
						.append("UPLOAD_PROGRESSED taskId= ").append(taskId)
						.append(" progress= ").append(progress).toString();
			}
			Iterator iterator4 = activity.listItems.iterator();
			while (iterator4.hasNext()) {
				TaskItem localTaskItem = (TaskItem) iterator4.next();
				if ((localTaskItem == null) || (localTaskItem.cloudInfo == null)
						|| (!localTaskItem.cloudInfo.taskId.equals(taskId)))
					continue;
				localTaskItem.progress = progress;
				localTaskItem.cloudInfo.progress = progress;
				localTaskItem.cloudInfo.state = "process";
			}
			activity.listAdapter.notifyDataSetChanged();
		}
		if (action.equals("pj.upload.successed")) {
			String taskId = intent.getStringExtra("task_id");
			Iterator iterator5 = activity.listItems.iterator();
			while (iterator5.hasNext()) {
				TaskItem localTaskItem = (TaskItem) iterator5.next();
				if ((localTaskItem == null) || (localTaskItem.cloudInfo == null)
						|| (!localTaskItem.cloudInfo.taskId.equals(taskId)))
					continue;
				localTaskItem.type = 7;
			}
			activity.listAdapter.notifyDataSetChanged();
			activity.handler.postDelayed(new DismissUploadTask(this, taskId),
					2000L);
		}
		if (action.equals("pj.upload.failed")) {
			String taskId = intent.getStringExtra("task_id");
			int failedNumber = intent.getIntExtra("failed_number", 0);
			if (activity.uploadTasks != null) {
				Iterator iterator6 = activity.uploadTasks.iterator();
				while (iterator6.hasNext()) {
					TaskRecord localTaskRecord = (TaskRecord) iterator6.next();
					if ((localTaskRecord == null)
							|| (!localTaskRecord.taskId.equals(taskId)))
						continue;
					localTaskRecord.state = "failed";
					localTaskRecord.failedNum = failedNumber;
				}
			}
			activity.buildTaskItems();
			activity.listAdapter.notifyDataSetChanged();
		}
		if (action.equals("pj.upload.canceled")) {
			String taskId = intent.getStringExtra("task_id");
			if (activity.uploadTasks != null) {
				Iterator iterator7 = activity.uploadTasks.iterator();
				while (iterator7.hasNext()) {
					TaskRecord localTaskRecord = (TaskRecord) iterator7.next();
					if ((localTaskRecord == null)
							|| (!localTaskRecord.taskId.equals(taskId)))
						continue;
					localTaskRecord.state = "to_dismiss";
				}
			}
			activity.buildTaskItems();
			activity.listAdapter.notifyDataSetChanged();
		}
		if (action.equals("pj.upload.paused")) {
			String taskId = intent.getStringExtra("task_id");
			if (activity.uploadTasks != null) {
				Iterator iterator8 = activity.uploadTasks.iterator();
				while (iterator8.hasNext()) {
					TaskRecord localTaskRecord = (TaskRecord) iterator8.next();
					if ((localTaskRecord == null)
							|| (!localTaskRecord.taskId.equals(taskId)))
						continue;
					localTaskRecord.state = "pause";
				}
			}
			activity.buildTaskItems();
			activity.listAdapter.notifyDataSetChanged();
		}
		if (action.equals("pj.backup.progressed")) {
			String taskId = intent.getStringExtra("task_id");
			// Queried once per broadcast on the receiving thread, before the loop.
			ArrayList records = AutoBackupDao.getInstance().queryByPlanId(
					CacheDatabase.getInstance(), taskId);
			Iterator iterator9 = activity.listItems.iterator();
			while (iterator9.hasNext()) {
				TaskItem localTaskItem = (TaskItem) iterator9.next();
				if ((localTaskItem == null) || (localTaskItem.cloudInfo == null)
						|| (!localTaskItem.cloudInfo.taskId.equals(taskId)))
					continue;
				// The count is totalCount minus the rows found for this plan, floored at 0. For
				// example, 10 and 4 give 6, and 10 and 12 give 0.
				int i = localTaskItem.cloudInfo.totalNum - records.size();
				if (i < 0)
					i = 0;
				// The title is rebuilt from backup_progress with the task title, the cloud title
				// and that count.
				localTaskItem.title = activity.getString(
						StringRes.backup_progress,
						new Object[] {
								localTaskItem.cloudInfo.taskName,
								CloudManager.getInstance().getCloudTitle(
										localTaskItem.cloudInfo.cloudIdTo),
								Integer.valueOf(i) });
				localTaskItem.cloudInfo.state = "process";
			}
			activity.listAdapter.notifyDataSetChanged();
		}
		if (action.equals("pj.backup.successed")) {
			String taskId = intent.getStringExtra("task_id");
			Iterator iterator10 = activity.listItems.iterator();
			while (iterator10.hasNext()) {
				TaskItem localTaskItem = (TaskItem) iterator10.next();
				if ((localTaskItem == null) || (localTaskItem.cloudInfo == null)
						|| (!localTaskItem.cloudInfo.taskId.equals(taskId)))
					continue;
				// Backup success uses type 7, the same as upload.
				localTaskItem.type = 7;
			}
			activity.listAdapter.notifyDataSetChanged();
			activity.handler
					.postDelayed(new DismissBackupTask(this, taskId), 2000L);
		}
		if (action.equals("pj.backup.failed")) {
			String taskId = intent.getStringExtra("task_id");
			// Only backup failures read failed_reason. It is null when the extra is absent.
			String failedReason = intent.getStringExtra("failed_reason");
			int failedNumber = intent.getIntExtra("failed_number", 0);
			if (activity.backupTasks != null) {
				Iterator iterator11 = activity.backupTasks.iterator();
				while (iterator11.hasNext()) {
					TaskRecord localTaskRecord = (TaskRecord) iterator11.next();
					if ((localTaskRecord == null)
							|| (!localTaskRecord.taskId.equals(taskId)))
						continue;
					localTaskRecord.state = "failed";
					localTaskRecord.failedReason = failedReason;
					localTaskRecord.failedNum = failedNumber;
				}
			}
			activity.buildTaskItems();
			activity.listAdapter.notifyDataSetChanged();
		}
		if (action.equals("pj.backup.canceled")) {
			String taskId = intent.getStringExtra("task_id");
			if (activity.backupTasks != null) {
				Iterator iterator12 = activity.backupTasks.iterator();
				while (iterator12.hasNext()) {
					TaskRecord localTaskRecord = (TaskRecord) iterator12.next();
					if ((localTaskRecord == null)
							|| (!localTaskRecord.taskId.equals(taskId)))
						continue;
					localTaskRecord.state = "to_dismiss";
				}
			}
			activity.buildTaskItems();
			activity.listAdapter.notifyDataSetChanged();
		}
		if (action.equals("pj.backup.paused")) {
			String taskId = intent.getStringExtra("task_id");
			if (activity.backupTasks != null) {
				Iterator iterator13 = activity.backupTasks.iterator();
				while (iterator13.hasNext()) {
					TaskRecord localTaskRecord = (TaskRecord) iterator13.next();
					if ((localTaskRecord == null)
							|| (!localTaskRecord.taskId.equals(taskId)))
						continue;
					localTaskRecord.state = "pause";
				}
			}
			activity.buildTaskItems();
			activity.listAdapter.notifyDataSetChanged();
		}
	}
}
