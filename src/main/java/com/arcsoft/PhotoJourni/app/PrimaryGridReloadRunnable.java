/*
 * Runnable that reloads the owner's primary grid, so the reload can be posted to run later on a
 * handler.
 */
package com.arcsoft.PhotoJourni.app;

final class PrimaryGridReloadRunnable implements Runnable {
    final PhotoListScreen owner;

    PrimaryGridReloadRunnable(PhotoListScreen photoListScreen) {
        super();
        owner = photoListScreen;
    }

    @Override
    public final void run() {
        owner.primaryGrid.reload();
    }
}
