/*
 * Click handler that closes the folder dialog if it is showing, then opens FeedBackActivity with
 * srcType set to needMore, using the slide animation ids for the transition.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Intent;
import android.view.View;

import com.arcsoft.PhotoJourni.AnimIds;

final class FeedbackClickListener implements View.OnClickListener {
    final PhotoActivity activity;

    FeedbackClickListener(PhotoActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View view) {
        if (activity.folderDialog != null && activity.folderDialog.isShowing()) {
            activity.folderDialog.dismiss();
        }
        Intent intent = new Intent(activity, FeedBackActivity.class);
        intent.putExtra("srcType", "needMore");
        activity.startActivity(intent);
        // overridePendingTransition acts on the activity just started, so it has to come after
        // startActivity.
        activity.overridePendingTransition(AnimIds.slideInId, AnimIds.slideOutId);
    }
}
