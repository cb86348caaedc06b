/*
 * Runs after a backup success. It marks every TaskRecord in backupTasks whose taskId matches as
 * "to_dismiss", then rebuilds the activity's task items and refreshes listAdapter. The rebuild and
 * refresh still happen when backupTasks is null or no record matches.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.TaskRecord;

import java.util.Iterator;

final class DismissBackupTask implements Runnable {
	final TaskEventReceiver receiver;
	final String taskId;

	DismissBackupTask(TaskEventReceiver taskEventReceiver, String str) {
		receiver = taskEventReceiver;
		taskId = str;
	}

	@Override
	public final void run() {
		if (receiver.activity.backupTasks != null) {
			Iterator iterator = receiver.activity.backupTasks.iterator();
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
