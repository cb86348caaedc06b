/*
 * Click handler that does nothing; attaching it makes a view consume taps without reacting to
 * them.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class PhotoEmptyClickListener implements View.OnClickListener {
    final PhotoActivity activity;

    PhotoEmptyClickListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    }
}
