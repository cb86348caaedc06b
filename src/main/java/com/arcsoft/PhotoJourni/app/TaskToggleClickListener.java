/*
 * When tapped, passes the cloudInfo of the adapter row at the stored position to onToggle, reading
 * the row at tap time. TaskItemAdapter attaches one to every row's action button.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

import com.arcsoft.PhotoJourni.cloud.TaskRecord;

final class TaskToggleClickListener implements android.view.View.OnClickListener {
    final TaskItemAdapter adapter;
    final int position;

    TaskToggleClickListener(TaskItemAdapter taskadapter2, int i) {
        adapter = taskadapter2;
        position = i;
    }

    public final void onClick(View view) {
        if (adapter.listener != null) {
            TaskActionListener taskActionListener = adapter.listener;
            TaskRecord taskRecord = adapter.items.get(position).cloudInfo;
            String s = adapter.items.get(position).title;
            taskActionListener.onToggle(taskRecord);
        }
    }
}
