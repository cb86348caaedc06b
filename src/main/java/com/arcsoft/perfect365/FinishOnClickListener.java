/*
 * Finishes the given ShareChooseActivity whenever the view it is set on is clicked.
 */
package com.arcsoft.perfect365;

import android.view.View;

/**
 * Generic listener that simply finishes the activity
 */
final class FinishOnClickListener implements View.OnClickListener {
    final ShareChooseActivity activity;

    FinishOnClickListener(ShareChooseActivity curAct) {
        activity = curAct;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
        return;
    }
}
