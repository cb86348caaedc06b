/*
 * Waits for the size lookup of one cloud task and updates the accountItems entry at position. On a
 * success code it clears loading, stores the file size divided by 2^30, marks the entry failed
 * when the size is not positive, and refreshes taskAdapter. onProgress ignores its arguments.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.ProgressListener;

final class CloudProgressCallback implements ProgressListener {
	final TaskManagerActivity activity;
	final int position;
	final String taskId;

	CloudProgressCallback(TaskManagerActivity taskManagerActivity,
			int position2, String taskIdStr) {
		activity = taskManagerActivity;
		position = position2;
		taskId = taskIdStr;
	}

	@Override
	public final void onProgress(int i, int j, int k) {
	}

	@Override
	public final void onProgressDetail(int i, int j, int k, Object obj) {
		if (ErrorMapper.isSucceed(i)) {
			activity.accountItems.get(position).loading = false;
			long l = activity.cloudManager.getCloudFileSize(taskId);
			// Float division keeps fractions: l = 536870912 gives 0.5.
			activity.accountItems.get(position).size = (float) l / 1073741824.0F;
			if (l <= 0L) {
				activity.accountItems.get(position).failed = true;
			}
			activity.taskAdapter.notifyDataSetChanged();
		}
	}
}
