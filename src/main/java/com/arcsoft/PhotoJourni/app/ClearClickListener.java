/*
 * When tapped, stops the activity's cloud sync and then shows its download view, in that order.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class ClearClickListener implements android.view.View.OnClickListener {
    final TaskItemAdapter adapter;

    ClearClickListener(TaskItemAdapter taskItemAdapter) {
        adapter = taskItemAdapter;
    }

    public final void onClick(View view) {
        adapter.activity.cloudSync.stop();
        adapter.activity.showDownloadView();
    }
}
