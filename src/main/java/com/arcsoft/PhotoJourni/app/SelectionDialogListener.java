package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.DialogButtonListener;
import com.arcsoft.PhotoJourni.ui.InputDialog;

/**
 * Creates a folder from whatever text the dialog holds when the positive button is pressed.
 */
final class SelectionDialogListener implements DialogButtonListener {
    final InputDialog selection;
    final ShareFragment owner;

    SelectionDialogListener(ShareFragment fragment, InputDialog dialog) {
        this.owner = fragment;
        this.selection = dialog;
    }

    @Override
    public final void onPositive() {
        // The name is passed as read, with no trimming or empty check here.
        ShareFragment.createFolder(this.owner, this.selection.getInputText());
    }

    @Override
    public final void onNegative() {
    }

    @Override
    public final void onCancel() {
    }
}
