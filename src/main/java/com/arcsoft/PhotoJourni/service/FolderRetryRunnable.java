/*
 * Runs on the task's handler once FolderCreateCallback has stored a new cloud folder, and performs
 * the same finish-or-advance step as BackupNextRunnable. With index past the last record, it marks
 * the task succeeded, broadcasts pj.backup.successed with the task id and the queue size, and
 * removes the task from the service's running list. Otherwise, while retryCount is under 3, it
 * makes the record at index current and calls the cloud client for its target folder with an
 * UploadStepCallback.
 */
package com.arcsoft.PhotoJourni.service;

import android.content.Intent;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.TaskTable;

final class FolderRetryRunnable implements Runnable {
	final FolderCreateCallback callback;

	FolderRetryRunnable(FolderCreateCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void run() {
		FolderResolveCallback parent = callback.parent;
		BackupTask backupTask = parent.backupTask;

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
			if (backupTask.retryCount < 3) {
				backupTask.currentRecord = backupTask.records.get(backupTask.index);
				backupTask.cloudClient.deleteCloudFolder(backupTask.cloudId, backupTask.cloudFolder.getItemId(), backupTask.currentRecord.folderNameFrom, new UploadStepCallback(backupTask));
			}
		}
	}
}
