/*
 * Closes the owner's dialog if it is showing, then opens FeedBackActivity with srcType "needMore".
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.arcsoft.PhotoJourni.AnimIds;

final class FeedbackClick implements View.OnClickListener {
    final ShareFragment owner;

    FeedbackClick(ShareFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.dialog != null && this.owner.dialog.isShowing()) {
            this.owner.dialog.dismiss();
        }
        Intent intent = new Intent((Activity) this.owner.host, FeedBackActivity.class);
        intent.putExtra("srcType", "needMore");
        ((Activity) this.owner.host).startActivity(intent);
        ((Activity) this.owner.host).overridePendingTransition(AnimIds.farawayId, AnimIds.exitId);
    }
}
