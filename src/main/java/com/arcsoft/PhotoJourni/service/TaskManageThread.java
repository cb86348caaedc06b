/*
 * Runs forever as the scheduler that moves queued transfer tasks into the running list. Each pass
 * holds the service lock. While fewer than five tasks run and the queue is not empty, it sorts the
 * queue with TaskPriorityComparator, moves the head to runningTasks, and starts or resumes it
 * according to its stored state. Otherwise it waits on the lock, which releases the lock until
 * another thread calls notify on that monitor.
 */
package com.arcsoft.PhotoJourni.service;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;

import java.util.Collections;

final class TaskManageThread extends Thread {
    final UploadAndDownloadService service;

    public TaskManageThread(UploadAndDownloadService service) {
        super();
        this.service = service;
        this.setName("Task Manage Thread");
    }

    /**
     * Manage upload and download threads and schedule the launch of running
     * thread
     */
    @Override
    public final void run() {
        while (true) {
            synchronized (this.service.lock) {
                // Launch the next pending task while fewer than 5 tasks are running
                if (this.service.runningTasks.size() < 5 && !this.service.queuedTasks.isEmpty()) {
                    Collections.sort(this.service.queuedTasks, new TaskPriorityComparator(this));
                    TransferTask task = this.service.queuedTasks.remove(0);

                    if (task != null) {
                        this.service.runningTasks.add(task);
                        TaskRecord task2 = TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), task.getTaskId());
                        // A stored state of wait or failed starts the task with start(), while
                        // pause resumes it.
                        if (task2.state.equals("wait")||task2.state.equals("failed")) {
                            task.start();
                        }
                        if (task2.state.equals("pause")) {
                            task.resumeTask();
                        }
                    }
                    // Loops back without waiting, so several free slots can be filled in one go.
                    continue;
                }

                // Wait for new tasks or free slots
                try {
                    this.service.lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
