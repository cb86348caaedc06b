/*
 * Sorts TransferTask objects for the service by their stored task rows, looking each one up in the
 * task table.
 */
package com.arcsoft.PhotoJourni.service;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;

import java.util.Comparator;

/**
 * Orders transfer tasks by stored priority ascending, then the larger numeric task id first.
 */
final class TaskOrderComparator implements Comparator {
    final UploadAndDownloadService service;
    TaskOrderComparator(UploadAndDownloadService service)
    {
		super();
        this.service = service;
	}

	// lower priority value first; on equal priority the newer task id comes first
	@Override
    public final int compare(Object lhs, Object rhs) {
        TransferTask leftClient = (TransferTask) lhs;
        TransferTask rightClient = (TransferTask) rhs;
        
        String leftTaskId = leftClient.getTaskId();
        String rightTaskId = rightClient.getTaskId();
        // Each compare call reads both task rows from the cache database, so sorting many tasks
        // repeats these lookups.
        TaskRecord l = TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), leftTaskId);
        TaskRecord r = TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), rightTaskId);
        
        if (l.priority < r.priority) {
            return -1;
        }
        if (l.priority > r.priority) {
            return 1;
        }
        if(l.priority == r.priority){
        	// Ids are parsed as longs; with equal priority, "1700" sorts before "1650". Ids made
        	// from System.currentTimeMillis, as UploadAllStartThread makes them, therefore put
        	// newer tasks first, and a non-numeric id throws NumberFormatException.
        	if(Long.parseLong(l.taskId) > Long.parseLong(r.taskId)){
        		return -1;
        	}else if (Long.parseLong(l.taskId) < Long.parseLong(r.taskId)){
        		return 1;
        	}
        }
        // Equal priority and equal id compare as equal.
        return 0;
    }
}
