/*
 * Runs after an upload success. It marks every TaskRecord in uploadTasks whose taskId matches as
 * "to_dismiss", then rebuilds the task items and refreshes listAdapter. The rebuild and refresh
 * still happen when uploadTasks is null or no record matches.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.TaskRecord;

import java.util.Iterator;

final class DismissUploadTask implements Runnable {
	final TaskEventReceiver receiver;
	final String taskId;

	DismissUploadTask(TaskEventReceiver taskEventReceiver, String str) {
		receiver = taskEventReceiver;
		taskId = str;
	}

	@Override
	public final void run() {
		if (receiver.activity.uploadTasks != null) {
			Iterator iterator = receiver.activity.uploadTasks.iterator();
			while (iterator.hasNext()) {
				TaskRecord taskRecord = (TaskRecord) iterator.next();
				// Null entries are skipped, and every matching record is marked, not only the
				// first.
				if ((taskRecord == null)
						|| (!taskRecord.taskId.equals(taskId)))
					continue;
				taskRecord.state = "to_dismiss";
			}
		}
		receiver.activity.buildTaskItems();
		receiver.activity.listAdapter.notifyDataSetChanged();
	}
}
