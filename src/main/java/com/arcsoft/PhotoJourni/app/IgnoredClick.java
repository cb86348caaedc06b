/*
 * Click listener whose onClick does nothing; it stores the owner but never reads it.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class IgnoredClick implements View.OnClickListener {
    final ShareFragment owner;

    IgnoredClick(ShareFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
    }
}
