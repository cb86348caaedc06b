/*
 * Receives the result and progress of one item upload started by BackupWorkerThread. A success
 * stores the BackupRecord and increments the record's finished count. A failure puts the item back
 * in the queue and, for three specific codes, fails and cancels the whole task. Either way it
 * notifies pauseLock so the waiting worker moves on.
 */
package com.arcsoft.PhotoJourni.service;

import android.content.Intent;

import com.arcsoft.PhotoJourni.cloud.AutoBackupDao;
import com.arcsoft.PhotoJourni.cloud.BackupRecord;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.OperationListener;
import com.arcsoft.PhotoJourni.cloud.RequestHandle;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.media.PhotoItem;

final class FileUploadCallback implements OperationListener {
	
	final BackupTask backupTask;
	
	final BackupRecord record;
	
	final PhotoItem mediaItem;
	
    FileUploadCallback(BackupTask backupTask, BackupRecord record, PhotoItem mediaItem)
    {
		super();
        this.backupTask = backupTask;
        this.record = record;
        this.mediaItem = mediaItem;
	}

	@Override
    public void onResult(int error, RequestHandle handle, Object[] arg2) {
		// Once the task is cancelled, the result is ignored and the worker is not notified here;
		// cancel itself notifies the lock.
		if(backupTask.cancelled){
			return;
		}
		
	    if(ErrorMapper.isSucceed(error)){
	    	String tag = UploadAndDownloadService.TAG;
			AutoBackupDao.getInstance().insertRecord(CacheDatabase.getInstance(), record);
	    	// The count lives on the current folder record and is persisted per task and source
	    	// folder.
	    	backupTask.currentRecord.finishedNum++;
	    	TaskTable.getInstance().updateFinishedNum(CacheDatabase.getInstance(), backupTask.taskId , backupTask.currentRecord.folderIdFrom , backupTask.currentRecord.finishedNum);
	    	synchronized (backupTask.pauseLock) {
	    		backupTask.pauseLock.notifyAll();
	    	}
	    }else{
	    	String tag = UploadAndDownloadService.TAG;
	    	// The item is requeued at the tail, so the worker retries it after the rest of the
	    	// queue.
	    	backupTask.pendingItems.offer(mediaItem);
	    	String msg = "--Quene offer " + mediaItem.mediaKey;
	    	// Codes 402, 404 and 400 each mark the task failed with their own reason, set
	    	// cancelled and report how many items were left; other codes only requeue.
	    	if(error == 402){
	    		TaskTable.getInstance().markFailed(CacheDatabase.getInstance(), backupTask.taskId, "failed_cloud_is_full");
	    		backupTask.cancelled = true;
	    		// Items not yet uploaded for this record; for example, totalNum 10 with
	    		// finishedNum 7 gives 3.
	    		int failed_num = backupTask.currentRecord.totalNum - backupTask.currentRecord.finishedNum;
	    		Intent showBackup = new Intent("pj.backup.failed");
	    		showBackup.putExtra("task_id", backupTask.taskId);
	    		showBackup.putExtra("failed_reason","failed_cloud_is_full");
	    		showBackup.putExtra("failed_number",failed_num);
	    		backupTask.service.sendBroadcast(showBackup);
	    		TaskTable.getInstance().updateFailedNum(CacheDatabase.getInstance(), backupTask.taskId ,failed_num);
	    	}
	    	if(error == 404){
	    		TaskTable.getInstance().markFailed(CacheDatabase.getInstance(), backupTask.taskId, "failed_target_folder_is_missing");
	    		backupTask.cancelled = true;
	    		int failed_num = backupTask.currentRecord.totalNum - backupTask.currentRecord.finishedNum;
	    		Intent showBackup = new Intent("pj.backup.failed");
	    		showBackup.putExtra("task_id", backupTask.taskId);
	    		showBackup.putExtra("failed_reason","failed_target_folder_is_missing");
	    		showBackup.putExtra("failed_number",failed_num);
	    		backupTask.service.sendBroadcast(showBackup);
	    		TaskTable.getInstance().updateFailedNum(CacheDatabase.getInstance(), backupTask.taskId ,failed_num);
	    	}
	    	if(error == 400){
	    		TaskTable.getInstance().markFailed(CacheDatabase.getInstance(), backupTask.taskId, "failed_album_is_full");
	    		backupTask.cancelled = true;
	    		int failed_num = backupTask.currentRecord.totalNum - backupTask.currentRecord.finishedNum;
	    		Intent showBackup = new Intent("pj.backup.failed");
	    		showBackup.putExtra("task_id", backupTask.taskId);
	    		showBackup.putExtra("failed_reason","failed_album_is_full");
	    		showBackup.putExtra("failed_number",failed_num);
	    		backupTask.service.sendBroadcast(showBackup);
	    		TaskTable.getInstance().updateFailedNum(CacheDatabase.getInstance(), backupTask.taskId  ,failed_num);
	    	}
	    	// Wakes the worker, which then takes the next item or, after one of the failure codes
	    	// above, sees cancelled and stops.
	    	synchronized (backupTask.pauseLock) {
	    		backupTask.pauseLock.notifyAll();
	    	}
	    }
    }

	@Override
    public void onEvent(int eventType, RequestHandle handle, Object[] data) {
	    // Divides data[0] by data[1], so 512 of 2048 gives 0.25; the float division yields
	    // Infinity or NaN on a zero total instead of throwing.
	    float progress = ((Long) data[0]).longValue() * 1.0f / ((Long) data[1]).longValue();
			String msg = "-- Backup " + mediaItem.filePath + " " + progress;
		if (!backupTask.cancelled) {
			// The progress broadcast carries only the task id.
			Intent progressIntent = new Intent(
					"pj.backup.progressed");
			progressIntent.putExtra("task_id", backupTask.taskId);
			backupTask.service.sendBroadcast(progressIntent);
		}
    }
}
