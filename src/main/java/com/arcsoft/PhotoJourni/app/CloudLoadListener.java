/*
 * On the dialog's positive button, shows the owner's progress dialog and asks the
 * TransferController to start downloading the file list for the owner's selected folders. The
 * neutral and negative buttons do nothing.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.service.TransferController;
import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class CloudLoadListener implements DialogCallback {
    final PhotoListScreen owner;
    final TransferController service;

    CloudLoadListener(PhotoListScreen photoListScreen, TransferController transferController) {
        super();
        owner = photoListScreen;
        service = transferController;
    }

    @Override
    public final void onPositive() {
        // Runs before the download starts. The result arrives through CloudLoadCallback, which
        // posts message 9 and resets warnLarge.
        PhotoListScreen.showProgressDialog(owner);
        // warnLarge is passed as it stands; the grid listeners set it true whenever the selection
        // changes.
        service.startDownloadFileList(owner.host.getContext(),
                owner.warnLarge, owner.collectSelectedFolders(),
                new CloudLoadCallback(this));
    }

    @Override
    public final void onNeutral() {
    }

    @Override
    public final void onNegative() {
    }
}
