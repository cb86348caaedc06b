/*
 * Runnable that makes the PhotoBrowser overlay's view visible when run.
 */
package com.arcsoft.PhotoJourni.app;
import android.view.View;

final class ShowViewTask implements Runnable {
    final PhotoBrowser owner;

    ShowViewTask(PhotoBrowser photoBrowser) {
        super();
        owner = photoBrowser;
    }

    @Override
    public final void run() {
        owner.overlay.view.setVisibility(View.VISIBLE);
    }
}
