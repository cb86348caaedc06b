/*
 * Receives the result of the folder step for the current record. Success resets retryCount and
 * starts a BackupWorkerThread for the returned folder; failure raises retryCount and schedules
 * UploadRetryRunnable after 100 ms.
 */
package com.arcsoft.PhotoJourni.service;

import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.ProgressListener;
import com.arcsoft.arcintcloud.FolderIdentity;

final class UploadStepCallback implements ProgressListener {
	final BackupTask backupTask;
    UploadStepCallback(BackupTask backupTask)
    {
		super();
        this.backupTask = backupTask;
	}

	@Override
    public void onProgressDetail(int errorCode, int currentValue, int totalValue, Object result) {
		// A cancelled task stops here, so no worker or retry is started.
		if(backupTask.cancelled){
			return;
		}
	    if (ErrorMapper.isSucceed(errorCode)) {
	    	backupTask.retryCount = 0;
	    	FolderIdentity parentFolder = (FolderIdentity) result;
			String msg = "--" + backupTask.currentRecord.folderNameFrom + " " + backupTask.cloudFolder.getItemId();
			
	    	// startWorker does nothing when currentRecord is null.
	    	backupTask.startWorker(parentFolder);
	    }else{
	    	backupTask.retryCount ++;
	    	backupTask.handler.postDelayed(new UploadRetryRunnable(this), 100L);
	    }
    }

	@Override
    public void onProgress(int error, int currentValue, int totalValue) {
    }
}
