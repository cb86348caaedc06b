/*
 * From the list dialog's need-more entry: closes the dialog if it is showing, then opens
 * FeedBackActivity with srcType needMore and the slide animations, whereas the settings feedback
 * entry passes setting.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Intent;
import android.view.View;

import com.arcsoft.PhotoJourni.AnimIds;

final class NeedMoreFeedbackClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    NeedMoreFeedbackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.listDialog != null && activity.listDialog.isShowing()) {
            activity.listDialog.dismiss();
        }
        Intent intent = new Intent(activity, FeedBackActivity.class);
        intent.putExtra("srcType", "needMore");
        activity.startActivity(intent);
        activity.overridePendingTransition(AnimIds.slideInId,
                AnimIds.slideOutId);
    }
}
