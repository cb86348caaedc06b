/*
 * Tracks the menu drawer's state. When newState is 0 the activity's content is marked ready and
 * active, and any other state clears both. Slide progress is ignored.
 */
package com.arcsoft.PhotoJourni.app;

import net.simonvt.menudrawer.MenuDrawer;

final class PhotoMenuStateListener implements MenuDrawer.OnDrawerStateChangeListener {
    final PhotoActivity activity;

    PhotoMenuStateListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrawerStateChange(int oldState, int newState) {
        if (newState == 0) {
            this.activity.setContentReady(true);
            this.activity.active = true;
            return;
        }
        this.activity.setContentReady(false);
        this.activity.active = false;
    }

    @Override
    public final void onDrawerSlide(float openRatio, int offsetPixels) {
    }
}
