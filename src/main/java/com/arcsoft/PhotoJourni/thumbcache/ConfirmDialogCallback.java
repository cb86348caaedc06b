package com.arcsoft.PhotoJourni.thumbcache;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.ui.DialogCallback;

/**
 * Positive passes the listener on to ActionPrompt for confirmAction. Negative reports code
 * 1 for confirmAction directly. Neutral does nothing.
 */
final class ConfirmDialogCallback implements DialogCallback {
    final ActivityHost activity;
    final OperationListener callback;

    ConfirmDialogCallback(ActivityHost activity, OperationListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onPositive() {
        new ActionPrompt(activity).show(IdRes.confirmAction, null, callback);
    }

    @Override
    public final void onNegative() {
        callback.onComplete(1, IdRes.confirmAction);
    }

    @Override
    public final void onNeutral() {
    }
}
