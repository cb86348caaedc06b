/*
 * Closes the delete-confirmation dialog held by the parent DeleteDialogListener, so nothing is
 * sent to the server and the row stays as it was.
 */
package com.arcsoft.adapter;

import android.view.View;

final class CancelDeleteClickListener implements
        android.view.View.OnClickListener {

    final DeleteDialogListener parentListener;

    CancelDeleteClickListener(DeleteDialogListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public final void onClick(View v) {
        this.parentListener.dialog.dismiss();
    }

}
