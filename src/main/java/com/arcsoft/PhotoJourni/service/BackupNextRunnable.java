/*
 * Runs on the task's handler after a worker thread empties its queue, and moves the backup on to
 * the next folder record. When the index has passed the last record, it marks the task succeeded,
 * broadcasts that, and removes the task from the service's running list under its lock. Otherwise
 * it calls the cloud client with the record's source folder name under cloudFolder, and
 * UploadStepCallback receives the resulting folder.
 */
package com.arcsoft.PhotoJourni.service;

import android.content.Intent;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.TaskTable;

final class BackupNextRunnable implements Runnable {
	final BackupWorkerThread worker;
	
	BackupNextRunnable(BackupWorkerThread worker) {
		super();
		this.worker = worker;
	}

	@Override
	public void run() {
		BackupTask backupTask = worker.backupTask;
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
			// This only happens while fewer than three folder steps have failed in a row;
			// UploadStepCallback resets the count on success.
			if (backupTask.retryCount < 3) {
				backupTask.currentRecord = backupTask.records.get(backupTask.index);
				backupTask.cloudClient.deleteCloudFolder(backupTask.cloudId, backupTask.cloudFolder.getItemId(), backupTask.currentRecord.folderNameFrom, new UploadStepCallback(backupTask));
			}
		}
	}
}
