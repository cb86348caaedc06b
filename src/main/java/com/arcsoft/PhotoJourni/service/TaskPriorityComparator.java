/*
 * Compares two transfer tasks by loading both stored records from the task table on every call, so
 * a sort makes two database lookups per comparison. When TaskManageThread sorts its queue, the
 * task to launch next ends up at index 0.
 */
package com.arcsoft.PhotoJourni.service;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;

import java.util.Comparator;

// Orders tasks by descending priority, then by descending task id
final class TaskPriorityComparator
implements Comparator {
final TaskManageThread thread;

TaskPriorityComparator(TaskManageThread thread) {
    this.thread = thread;
}

@Override
public final int compare(Object lhs, Object rhs) {
    TransferTask leftTask = (TransferTask) lhs;
    TransferTask rightTask = (TransferTask) rhs;
    int j = 0;
    String leftTaskId = leftTask.getTaskId();
    String rightTaskId = rightTask.getTaskId();
    TaskRecord left = TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), leftTaskId);
    TaskRecord right = TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), rightTaskId);
    // Higher priority sorts first: a left priority of 1 against a right priority of 3 returns 1,
    // so the right task comes first.
    if (left.priority < right.priority) {
        j = 1;
    }else if (left.priority > right.priority) {
        j = -1;
    } else if (left.priority == right.priority) {
        int tempresult = 0;
        // Task ids must parse as longs; at equal priority, ids 12 and 40 return 1, so task 40
        // sorts ahead of 12.
        tempresult = Long.parseLong(left.taskId) < Long.parseLong(right.taskId) ? 1 : (Long.parseLong(left.taskId) > Long.parseLong(right.taskId)) ? -1 : 0;
        j = tempresult;
    }
    return j;
}
}
