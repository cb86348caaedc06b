package com.arcsoft.PhotoJourni.app;
import android.view.View;

final class PickerShowGlRootRunnable implements Runnable {
    final PhotoPickerFragment owner;

    PickerShowGlRootRunnable(PhotoPickerFragment photoPickerFragment) {
        owner = photoPickerFragment;
    }

    /**
     * Makes the GL root visible on whatever thread posts this runnable.
     */
    public final void run() {
        owner.glRootView.setVisibility(View.VISIBLE);
    }
}
