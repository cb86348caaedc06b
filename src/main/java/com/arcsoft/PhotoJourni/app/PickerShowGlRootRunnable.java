package com.arcsoft.PhotoJourni.app;

final class PickerShowGlRootRunnable implements Runnable {
    final PhotoPickerFragment owner;

    PickerShowGlRootRunnable(PhotoPickerFragment photoPickerFragment) {
        owner = photoPickerFragment;
    }

    /**
     * Makes the GL root VISIBLE (0) on whatever thread posts this runnable.
     */
    public final void run() {
        owner.glRootView.setVisibility(0);
    }
}
