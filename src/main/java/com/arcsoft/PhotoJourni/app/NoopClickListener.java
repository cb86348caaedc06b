/*
 * Click listener that holds a PhotoActivity reference and takes no action when clicked.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class NoopClickListener implements View.OnClickListener {
    final PhotoActivity activity;

    NoopClickListener(PhotoActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View view) {
    }
}
