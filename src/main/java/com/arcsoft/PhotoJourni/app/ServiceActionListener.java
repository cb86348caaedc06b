/*
 * When the dialog is confirmed, shows progress and asks the transfer controller to start
 * downloading the fragment's flat file list, passing its needsRefresh flag. The task id comes back
 * later through ServiceResultCallback, and the handler then hides the progress. The other buttons
 * do nothing.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.service.TransferController;
import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class ServiceActionListener
        implements DialogCallback
{
    final TransferController service;
    final CloudBrowseFragment owner;

    ServiceActionListener(CloudBrowseFragment cloudBrowseFragment, TransferController transferController)
    {
        this.owner = cloudBrowseFragment;
        this.service = transferController;
    }

    public final void onNegative()
    {
    }

    public final void onNeutral()
    {
    }

    public final void onPositive()
    {
        this.owner.showProgress();
        this.service.startDownloadFileList(this.owner.host.getContext(), this.owner.needsRefresh, this.owner.flatFiles, new ServiceResultCallback(this));
    }
};
