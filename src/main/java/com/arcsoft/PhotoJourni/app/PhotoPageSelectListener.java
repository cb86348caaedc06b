package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.IndexListener;

/**
 * Hands the chosen action bar item to the top screen.
 */
final class PhotoPageSelectListener implements IndexListener {
    final PhotoActivity activity;

    PhotoPageSelectListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction(int index) {
        this.activity.getSettings().getTopState().onMenuItemClick(index);
    }
}
