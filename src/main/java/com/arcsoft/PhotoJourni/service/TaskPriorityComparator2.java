package com.arcsoft.PhotoJourni.service;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;

import java.util.Comparator;

/**
 * Orders transfer tasks by their stored task rows, which are looked up in the database on every
 * comparison.
 */
final class TaskPriorityComparator2 implements Comparator {
	final UploadAndDownloadService service;
    TaskPriorityComparator2(UploadAndDownloadService service)
    {
		super();
        this.service = service;
	}

	// lower priority value first; on equal priority the newer task id comes first
	@Override
    public final int compare(Object lhs, Object rhs) {
        TransferTask lv = (TransferTask) lhs;
        TransferTask rv = (TransferTask) rhs;
        String leftTaskId = lv.getTaskId();
        String rightTaskId = rv.getTaskId();
        // Both ids need a stored row, and parseLong below throws on a non-numeric id.
        TaskRecord l = TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), leftTaskId);
        TaskRecord r = TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), rightTaskId);
        if (l.priority < r.priority) {
            return -1;
        }
        if (l.priority > r.priority) {
            return 1;
        }
        if(l.priority == r.priority){
        	// At equal priority the larger id sorts first: "200" comes before "100", so the newer
        	// task goes ahead.
        	if(Long.parseLong(l.taskId) > Long.parseLong(r.taskId)){
        		return -1;
        	}else if (Long.parseLong(l.taskId) < Long.parseLong(r.taskId)){
        		return 1;
        	}
        }
        return 0;
    }
}
