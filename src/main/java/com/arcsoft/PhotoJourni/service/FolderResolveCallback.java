/*
 * Handles the answer to the loadCloudFile request made in BackupTask.run. Without a folder, it
 * calls the cloud client with the device model as the name under "@root" and continues in
 * FolderCreateCallback. With a folder, it stores it and then either finishes the task, if no
 * records remain, or starts the folder step for the record at index.
 */
package com.arcsoft.PhotoJourni.service;

import android.content.Intent;
import android.os.Build;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.ResultCallback;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.arcintcloud.FolderIdentity;

final class FolderResolveCallback implements ResultCallback {
	final BackupTask backupTask;
    FolderResolveCallback(BackupTask backupTask)
    {
		super();
        this.backupTask = backupTask;
	}

	@Override
    public void onResult(boolean result, FolderIdentity newItems) {
	    if(!result){
	    	backupTask.cloudClient.deleteCloudFolder(backupTask.cloudId, "@root", Build.MODEL, new FolderCreateCallback(this));
	    }else{
	    	backupTask.cloudFolder = newItems;
			System.out.println("no need create folder");
	    	// These are the same finish-or-advance steps as FolderRetryRunnable, run directly
	    	// because the folder is already known.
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
				// Removal and notifyAll happen under service.lock, so any thread waiting on that
				// lock for the running list to change is woken.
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
}
