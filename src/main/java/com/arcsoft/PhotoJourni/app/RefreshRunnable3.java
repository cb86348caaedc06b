package com.arcsoft.PhotoJourni.app;

/**
 * Wraps primaryGrid.refresh() so it can be posted to run later.
 */
final class RefreshRunnable3 implements Runnable {
    final PhotoListScreen owner;

    RefreshRunnable3(PhotoListScreen photolistscreen) {
        super();
        owner = photolistscreen;
    }

    @Override
    public final void run() {
        owner.primaryGrid.reload();
    }
}
