package com.arcsoft.PhotoJourni.app;

import android.view.View;

/**
 * Does nothing, but the listener still makes the view take taps.
 */
final class IgnoredClickThree implements View.OnClickListener {
    final ShareFragment owner;

    IgnoredClickThree(ShareFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
    }
}
