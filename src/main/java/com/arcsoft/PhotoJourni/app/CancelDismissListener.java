package com.arcsoft.PhotoJourni.app;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnCancelListener {
    final PhotoListScreen owner;

    CancelDismissListener(PhotoListScreen photolistscreen) {
        super();
        owner = photolistscreen;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        (new CancelWorkerThread(this)).start();
    }
}
