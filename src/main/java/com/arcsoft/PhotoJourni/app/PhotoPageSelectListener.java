package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.IndexListener;

/**
 * Saves the selected page index to the settings.
 */
final class PhotoPageSelectListener implements IndexListener {
    final PhotoActivity activity;

    PhotoPageSelectListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onIndexChanged(int index) {
        this.activity.getSettings().setCurrentIndex(index);
    }
}
