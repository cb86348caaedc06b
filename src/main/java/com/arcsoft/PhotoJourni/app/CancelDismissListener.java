/*
 * When the dialog is cancelled, a CancelWorkerThread is started so the cloud request cancel runs
 * off the dialog's thread.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnCancelListener {
    final PhotoListScreen owner;

    CancelDismissListener(PhotoListScreen photoListScreen) {
        super();
        owner = photoListScreen;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        (new CancelWorkerThread(this)).start();
    }
}
