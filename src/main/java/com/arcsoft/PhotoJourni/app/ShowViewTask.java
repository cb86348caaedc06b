package com.arcsoft.PhotoJourni.app;

final class ShowViewTask implements Runnable {
    final PhotoBrowser owner;

    ShowViewTask(PhotoBrowser photoBrowser) {
        super();
        owner = photoBrowser;
    }

    @Override
    public final void run() {
        // 0 is View.VISIBLE.
        owner.overlay.view.setVisibility(0);
    }
}
