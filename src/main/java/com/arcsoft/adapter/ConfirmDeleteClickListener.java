/*
 * Handles the confirm button of the delete dialog. It shows the activity's progress indicator,
 * starts a DeletePollingTask for the row position stored in the parent listener, and then closes
 * the dialog.
 */
package com.arcsoft.adapter;

import android.view.View;

final class ConfirmDeleteClickListener implements
        android.view.View.OnClickListener {

    final DeleteDialogListener parentListener;

    ConfirmDeleteClickListener(DeleteDialogListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public final void onClick(View v) {
        this.parentListener.adapter.activity.showProgress(null);
        // call API to delete
        DeletePollingTask deletePollingTask = new DeletePollingTask(
                parentListener.adapter, parentListener.adapter.activity);
        // The position is the row index captured when the row was bound, and the task resolves it
        // against pollingItems again on its worker thread.
        deletePollingTask.execute(new Integer[]{parentListener.position});
        this.parentListener.dialog.dismiss();
    }
}
