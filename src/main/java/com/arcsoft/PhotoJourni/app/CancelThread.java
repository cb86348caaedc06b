/*
 * Background thread that cancels the fragment's pending cloud request by pendingTaskId. It does
 * nothing when the fragment has no cloud manager.
 */
package com.arcsoft.PhotoJourni.app;

final class CancelThread extends Thread
{
    final CancelListener listener;

    CancelThread(CancelListener cancelListener)
    {
        this.listener = cancelListener;
    }

    public final void run()
    {
        if (this.listener.owner.cloudManager != null)
            this.listener.owner.cloudManager.cancelRequest(this.listener.owner.pendingTaskId);
    }
}
