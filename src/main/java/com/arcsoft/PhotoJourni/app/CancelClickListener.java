/*
 * When tapped, sends the cloudInfo of the adapter row at the stored position to onCancel on the
 * adapter's listener, and does nothing if there is no listener. The row is read from the list at
 * tap time.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

import com.arcsoft.PhotoJourni.cloud.TaskRecord;

final class CancelClickListener implements android.view.View.OnClickListener {
    final TaskItemAdapter adapter;
    final int position;

    CancelClickListener(TaskItemAdapter taskItemAdapter, int i) {
        adapter = taskItemAdapter;
        position = i;
    }

    public final void onClick(View view) {
        if (adapter.listener != null) {
            TaskActionListener taskActionListener = adapter.listener;
            TaskRecord taskRecord = adapter.items.get(position).cloudInfo;
            String s = adapter.items.get(position).title;
            taskActionListener.onCancel(taskRecord);
        }
    }
}
