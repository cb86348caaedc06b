package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.TaskRecord;

import java.util.Iterator;

/**
 * Runs from the handler 2 s after an upload succeeds. It marks matching upload records to_dismiss,
 * and the rebuild runs even when none match.
 */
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
				TaskRecord localTaskRecord = (TaskRecord) iterator.next();
				if ((localTaskRecord == null)
						|| (!localTaskRecord.taskId.equals(taskId)))
					continue;
				localTaskRecord.state = "to_dismiss";
			}
		}
		receiver.activity.buildTaskItems();
		receiver.activity.listAdapter.notifyDataSetChanged();
	}
}
