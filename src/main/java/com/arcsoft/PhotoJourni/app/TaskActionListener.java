/*
 * Receives cancel, retry and toggle requests, each with a task row's record.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.TaskRecord;

public interface TaskActionListener {
    void onCancel(TaskRecord taskRecord);
    void onRetry(TaskRecord taskRecord);
    void onToggle(TaskRecord taskRecord);
}
