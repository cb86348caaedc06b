/*
 * A dialog callback in which only the neutral button acts, telling CloudManager to delete the
 * fragment's downloadingFile; positive and negative do nothing.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.ui.DialogCallback;

/**
 * The download dialog's button gives up the file being downloaded.
 */
final class DownloadCancelListener implements DialogCallback {
    final CloudBrowseFragment owner;

    DownloadCancelListener(CloudBrowseFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onNeutral() {
        // The field is read at click time, so a file set after the dialog was built is used; with
        // none set, nothing is deleted.
        if (owner.downloadingFile != null) {
            CloudManager.getInstance().deleteDownloadedFile(owner.downloadingFile);
        }
    }

    @Override
    public final void onPositive() {
    }

    @Override
    public final void onNegative() {
    }
}
