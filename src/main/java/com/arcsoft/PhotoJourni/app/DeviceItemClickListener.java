/*
 * Picks a cloud from the list dialog: the dialog is closed if it is showing, then binding starts
 * with the appKey and secret of the cloudAccounts entry at the clicked position. That list must
 * follow the adapter's order.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.PhotoJourni.cloud.CloudOptions;

final class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    private final SettingActivity activity;

    DeviceItemClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.listDialog != null && activity.listDialog.isShowing()) {
            activity.listDialog.dismiss();
        }
        activity.startBindThird(
                activity.cloudAccounts.get(position).appKey,
                activity.cloudAccounts.get(position).secret);
    }
}
