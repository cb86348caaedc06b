/*
 * Dialog callback for a text-input dialog. The positive button passes the dialog's input to
 * owner.createFolder, and the negative and neutral buttons do nothing.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.DialogCallback;
import com.arcsoft.PhotoJourni.ui.ActionDialog;

final class SelectionDialogListener implements DialogCallback {
    final ActionDialog selection;
    final ShareFragment owner;

    SelectionDialogListener(ShareFragment fragment, ActionDialog dialog) {
        this.owner = fragment;
        this.selection = dialog;
    }

    @Override
    public final void onPositive() {
        // The text is read when the button is pressed, so edits made up to that moment are
        // included.
        this.owner.createFolder(this.selection.getInputText());
    }

    @Override
    public final void onNegative() {
    }

    @Override
    public final void onNeutral() {
    }
}
