/*
 * Sends onRetry the TaskRecord fixed at construction, not the row's cloudInfo; TaskItemAdapter
 * builds it for a failed type-4 row, using the record just read from TaskTable. Nothing happens
 * when the adapter has no listener.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

import com.arcsoft.PhotoJourni.cloud.TaskRecord;

final class RetryCloudClickListener implements android.view.View.OnClickListener {
    final TaskItemAdapter adapter;
    final TaskRecord cloudTask;
    final int position;

    RetryCloudClickListener(TaskItemAdapter taskItemAdapter, TaskRecord taskRecord, int i) {
        adapter = taskItemAdapter;
        cloudTask = taskRecord;
        position = i;
    }

    public final void onClick(View view) {
        if (adapter.listener != null) {
            TaskActionListener taskActionListener = adapter.listener;
            TaskRecord taskRecord = cloudTask;
            String s = adapter.items.get(position).title;
            taskActionListener.onRetry(taskRecord);
        }
    }
}
