/*
 * When the dialog is cancelled, a new CancelThread asks the cloud manager to cancel the fragment's
 * pending task, keeping that call off the calling thread.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.DialogInterface;

final class CancelListener
        implements DialogInterface.OnCancelListener
{
    final CloudBrowseFragment owner;

    CancelListener(CloudBrowseFragment cloudBrowseFragment)
    {
        this.owner = cloudBrowseFragment;
    }

    public final void onCancel(DialogInterface dialog)
    {
        new CancelThread(this).start();
    }
}
