/*
 * Click handler that routes a tap on the feedback screen's back view to the activity's normal
 * back-press handling.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class FeedBackBackClickListener implements View.OnClickListener {
    final FeedBackActivity activity;

    FeedBackBackClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
