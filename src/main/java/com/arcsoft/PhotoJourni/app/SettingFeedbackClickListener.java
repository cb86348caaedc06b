/*
 * Opens FeedBackActivity from the settings page with srcType setting and the slide animations,
 * unlike the need-more entry, which closes the list dialog first and passes needMore.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Intent;
import android.view.View;

import com.arcsoft.PhotoJourni.AnimIds;

final class SettingFeedbackClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    SettingFeedbackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.activity, FeedBackActivity.class);
        intent.putExtra("srcType", "setting");
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(AnimIds.slideInId,
                AnimIds.slideOutId);
    }
}
