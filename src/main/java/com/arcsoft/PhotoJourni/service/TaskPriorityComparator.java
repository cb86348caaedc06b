package com.arcsoft.PhotoJourni.service;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;

import java.util.Comparator;

// Orders tasks by descending priority, then by descending task id
final class TaskPriorityComparator
implements Comparator {
/**
 * Held only to satisfy the constructor; compare never reads it.
 */
final TaskManageThread thread;

TaskPriorityComparator(TaskManageThread taskmanagethread) {
    this.thread = taskmanagethread;
}

@Override
public final int compare(Object obj, Object obj1) {
    // Both ids must exist in TaskTable and parse as long. Higher priority sorts first; on equal
    // priority the larger id sorts first, compared numerically: ids "12" and "7" give "12" first,
    // though string order would put "7" first.
    TransferTask transfertask = (TransferTask) obj;
    TransferTask transfertask1 = (TransferTask) obj1;
    int j = 0;
    String s = transfertask.getTaskId();
    String s1 = transfertask1.getTaskId();
    TaskRecord taskrecord = TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), s);
    TaskRecord taskrecord1 = TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), s1);
    if (taskrecord.priority < taskrecord1.priority) {
        j = 1;
    }else if (taskrecord.priority > taskrecord1.priority) {
        j = -1;
    } else if (taskrecord.priority == taskrecord1.priority) {
        int tempresult = 0;
        tempresult = Long.parseLong(taskrecord.taskId) < Long.parseLong(taskrecord1.taskId) ? 1 : (Long.parseLong(taskrecord.taskId) > Long.parseLong(taskrecord1.taskId)) ? -1 : 0;
        j = tempresult;
    }
    return j;
}
}
