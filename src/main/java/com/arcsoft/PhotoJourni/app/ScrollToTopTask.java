/*
 * Scrolls the fragment's list to the first row with no offset, and is posted after a folder is
 * entered.
 */
package com.arcsoft.PhotoJourni.app;

final class ScrollToTopTask implements Runnable {
    final FileClickHandler handler;

    ScrollToTopTask(FileClickHandler fileClickHandler) {
        super();
        handler = fileClickHandler;
    }

    @Override
    public final void run() {
        handler.owner.listView.setSelectionFromTop(0, 0);
    }
}
