/*
 * Runs on the task's handler 100 ms after a folder step fails, and then finishes the task, retries
 * the step for the record at index, or gives up. UploadStepCallback has already raised retryCount,
 * so three failures in a row, with counts 1, 2 and 3, end at the give-up branch.
 */
package com.arcsoft.PhotoJourni.service;

import android.content.Intent;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.TaskTable;

final class UploadRetryRunnable implements Runnable {
	final UploadStepCallback callback;
	
	UploadRetryRunnable(UploadStepCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void run() {
		BackupTask backupTask = callback.backupTask;
		if (backupTask.index >= backupTask.records.size()) {
			if (backupTask.cancelled) {
				return;
			}
			String name = CloudManager.getInstance().getCloudTitle(backupTask.cloudId);
			Intent showBackup = new Intent("pj.backup.successed");
			TaskTable.getInstance().updateState(CacheDatabase.getInstance(), backupTask.taskId, "succeed");
			showBackup.putExtra("task_id", backupTask.taskId);
			showBackup.putExtra("total_number",backupTask.pendingItems.size());
			backupTask.service.sendBroadcast(showBackup);
			
			synchronized (backupTask.service.lock) {
				for (int j = 0; j < backupTask.service.runningTasks.size(); j++) {
					if (backupTask.service.runningTasks.get(j) != null) 
					{
						if(backupTask.service.runningTasks.get(j).getTaskId().equals(backupTask.taskId)){
							backupTask.service.runningTasks.remove(j);
						}
					}
				}
				backupTask.service.lock.notifyAll();
			}
		}else {
			// Retries reuse the same record at index, since only a worker's empty queue advances
			// it.
			if (backupTask.retryCount < 3) {
				backupTask.currentRecord = backupTask.records.get(backupTask.index);
				backupTask.cloudClient.deleteCloudFolder(backupTask.cloudId, backupTask.cloudFolder.getItemId(), backupTask.currentRecord.folderNameFrom, new UploadStepCallback(backupTask));
			} else {
				// Giving up removes the task from the service's running list and wakes waiters on
				// service.lock, but writes no state to the task table and sends no broadcast.
				synchronized (backupTask.service.lock) {
					for (int j = 0; j < backupTask.service.runningTasks.size(); j++) {
						if (backupTask.service.runningTasks.get(j) != null 
								&& backupTask.service.runningTasks.get(j).getTaskId().equals(backupTask.taskId)) {
							backupTask.service.runningTasks.remove(j);
						}
					}
					backupTask.service.lock.notifyAll();
				}
			}
		}
	}
}
