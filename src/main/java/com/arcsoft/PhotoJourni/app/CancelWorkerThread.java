/*
 * Background thread that cancels the owner's current cloud request, identified by cloudRequestId.
 */
package com.arcsoft.PhotoJourni.app;

final class CancelWorkerThread extends Thread {
    final CancelDismissListener listener;

    CancelWorkerThread(CancelDismissListener cancelDismissListener) {
        super();
        listener = cancelDismissListener;
    }

    @Override
    public final void run() {
        // Nothing happens when no cloud manager is set yet.
        if (listener.owner.cloudManager != null)
            listener.owner.cloudManager.cancelRequest(listener.owner.cloudRequestId);
    }
}
