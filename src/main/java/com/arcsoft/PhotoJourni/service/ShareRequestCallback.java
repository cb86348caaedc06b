/*
 * Receives the result of a cloud move started by UploadTask.shareFiles, and keeps every argument
 * of that call so the move can be repeated unchanged. On success it stores the server task id,
 * then starts tracking. Batch tasks go straight to trackBatchShare. Other tasks first post the
 * starting share notice and mark the task as processing. Any failed result retries the whole move
 * after 100 ms on the task's handler, with no limit on attempts.
 */
package com.arcsoft.PhotoJourni.service;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.ProgressListener;
import com.arcsoft.PhotoJourni.cloud.TaskTable;

import java.util.ArrayList;

final class ShareRequestCallback implements ProgressListener {
	final String sourceId, cloudId, targetFolderId, memo;
	final ArrayList items;
	final UploadTask uploadTask;

	ShareRequestCallback(UploadTask uploadTask, String sourceId,
			String cloudId, ArrayList items, String targetFolderId, String memo) {
		this.uploadTask = uploadTask;
		this.sourceId = sourceId;
		this.cloudId = cloudId;
		this.items = items;
		this.targetFolderId = targetFolderId;
		this.memo = memo;
	}

	/**
	 * Progress events are ignored; only onProgressDetail acts.
	 */
	@Override
	public final void onProgress(int errorCode, int status, int requestId) {
	}

	/**
	 * On success result carries the server task id. It is saved on the record and in the database
	 * before tracking starts, because tracking reads it from the record.
	 */
	@Override
	public final void onProgressDetail(int errorCode, int status, int requestId, Object result) {
		if (ErrorMapper.isSucceed(errorCode)) {
			String taskId = (String) result;

			uploadTask.task.arcCloudTaskId = taskId;
			TaskTable.getInstance().updateArcCloudTaskId(
					CacheDatabase.getInstance(), uploadTask.task);
			if (uploadTask.batchMode) {
				UploadTask.trackBatchShare(uploadTask);
			} else {
				UploadTask.notifyDetail(uploadTask, uploadTask.context,
						uploadTask.task, 0, 0L, 0L);
				TaskTable.getInstance().updateState(
						CacheDatabase.getInstance(), uploadTask.taskId,
						"process");
				UploadTask.trackShare(uploadTask);
			}
		} else {
			uploadTask.handler.postDelayed(new RetryShareRunnable(this), 100L);
		}
	}

}
