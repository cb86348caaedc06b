/*
 * Retry handler: any click reruns owner.syncCloud, the same call RefreshClick makes.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class RetryClick implements View.OnClickListener {
    final ShareFragment owner;

    RetryClick(ShareFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.owner.syncCloud();
    }
}
