/*
 * Click handler that passes the feedback activity to its static submitFeedback routine when the
 * submit view is tapped.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class FeedBackSubmitClickListener implements View.OnClickListener {
    final FeedBackActivity activity;

    FeedBackSubmitClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FeedBackActivity.submitFeedback(this.activity);
    }
}
