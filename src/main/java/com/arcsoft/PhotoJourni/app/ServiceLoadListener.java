/*
 * Counterpart of CloudLoadListener for the picker fragment. The positive button shows the
 * fragment's progress dialog and starts downloading the file list for pickedItems, passing
 * restorePending as the flag. The result comes back through a MessageListener built around this
 * listener.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.service.TransferController;
import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class ServiceLoadListener implements DialogCallback {
    final PhotoPickerFragment owner;
    final TransferController service;

    ServiceLoadListener(PhotoPickerFragment photoPickerFragment, TransferController transferController) {
        super();
        owner = photoPickerFragment;
        service = transferController;
    }

    @Override
    public final void onPositive() {
        owner.showProgressDialog();
        service.startDownloadFileList(owner.host.getContext(),
                owner.restorePending, owner.pickedItems,
                new MessageListener(this));
    }

    @Override
    public final void onNeutral() {
    }

    @Override
    public final void onNegative() {
    }
}
