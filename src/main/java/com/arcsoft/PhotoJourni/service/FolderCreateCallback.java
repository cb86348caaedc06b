/*
 * Receives the folder reported after FolderResolveCallback found none and stores it as the task's
 * cloudFolder. 100 ms later, on the task's handler, it continues with the current folder record
 * through FolderRetryRunnable.
 */
package com.arcsoft.PhotoJourni.service;

import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.ProgressListener;
import com.arcsoft.arcintcloud.FolderIdentity;

final class FolderCreateCallback implements ProgressListener {
	final FolderResolveCallback parent;
    FolderCreateCallback(FolderResolveCallback parent)
    {
		super();
        this.parent = parent;
	}

	@Override
    public void onProgressDetail(int errorCode, int currentValue, int totalValue, Object result) {
		if(parent.backupTask.cancelled){
			return;
		}
	    // Only a success code moves the task on; the progress-only callback is ignored.
	    if (ErrorMapper.isSucceed(errorCode)) {
	    	parent.backupTask.cloudFolder = (FolderIdentity) result;
			String msg = "--ParentFolder " + parent.backupTask.cloudFolder.getItemId();
			System.out.println("create folder Success");
			parent.backupTask.handler.postDelayed(new FolderRetryRunnable(this), 100L);
		}
    }

	@Override
    public void onProgress(int error, int currentValue, int totalValue) {
    }
}
