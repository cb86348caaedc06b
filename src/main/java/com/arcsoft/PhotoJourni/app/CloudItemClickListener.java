/*
 * Item-click handler for the cloud account list. It closes the folder dialog if it is showing,
 * then starts binding for the clicked account by passing that account's appKey and secret to
 * startBindActivity.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.PhotoJourni.cloud.CloudOptions;

final class CloudItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoActivity activity;

    CloudItemClickListener(PhotoActivity a) {
        this.activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.folderDialog != null && activity.folderDialog.isShowing()) {
            activity.folderDialog.dismiss();
        }
        // The click position indexes activity.cloudAccounts directly, so the list's rows must
        // follow that list's order.
        CloudOptions opt = activity.cloudAccounts.get(position);
        activity.startBindActivity(opt.appKey, opt.secret);
    }
}
