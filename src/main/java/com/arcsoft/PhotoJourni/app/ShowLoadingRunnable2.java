package com.arcsoft.PhotoJourni.app;

final class ShowLoadingRunnable2 implements Runnable {
    final PhotoPickerFragment owner;

    ShowLoadingRunnable2(PhotoPickerFragment photopickerfragment) {
        owner = photopickerfragment;
    }

    /**
     * Makes the GL root VISIBLE (0) on whatever thread posts this runnable.
     */
    public final void run() {
        owner.glRootView.setVisibility(0);
    }
}
