/*
 * When tapped, passes the cloudInfo of the adapter row at the stored position to the listener's
 * onRetry, and does nothing without a listener. TaskItemAdapter uses it for failed type-8 rows.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

import com.arcsoft.PhotoJourni.cloud.TaskRecord;

final class RetryFailedClickListener implements android.view.View.OnClickListener {
    final TaskItemAdapter adapter;
    final int position;

    RetryFailedClickListener(TaskItemAdapter taskItemAdapter, int i) {
        adapter = taskItemAdapter;
        position = i;
    }

    public final void onClick(View view) {
        if (adapter.listener != null) {
            TaskActionListener taskActionListener = adapter.listener;
            TaskRecord taskRecord = adapter.items.get(position).cloudInfo;
            String s = adapter.items.get(position).title;
            taskActionListener.onRetry(taskRecord);
        }
    }
}
