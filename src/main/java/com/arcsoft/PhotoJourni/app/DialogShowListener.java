/*
 * When the dialog appears, asks the owner to schedule its dialog task with the context captured at
 * construction.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Context;
import android.content.DialogInterface;

final class DialogShowListener implements DialogInterface.OnShowListener {
    final Context context;
    final ShareFragment owner;

    DialogShowListener(ShareFragment fragment, Context context) {
        this.owner = fragment;
        this.context = context;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        this.owner.scheduleDialogTask(this.context);
    }
}
