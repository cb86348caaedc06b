/*
 * Handles a tap on one account entry in the share screen's list, using the position fixed at
 * construction. An entry without a folder does nothing. If shouldShowUpsell() returns true, an
 * error dialog shows instead. An empty folder (count 0) starts a share into it through the folder
 * picker. A folder that already holds items opens a confirm dialog with its path and the entry's
 * secret and appKey.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

import com.arcsoft.PhotoJourni.cloud.FileInfo;

final class AlbumItemClickListener implements View.OnClickListener {
    private final ShareFragment owner;
    private final int position;

    AlbumItemClickListener(ShareFragment shareFragment, int i) {
        this.owner = shareFragment;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.accountEntries != null) {
            FileInfo albumInfo = this.owner.accountEntries
                    .get(this.position).folder;
            if (albumInfo != null) {
                if (this.owner.shouldShowUpsell()) {
                    this.owner.showErrorDialog();
                } else if (albumInfo.count == 0) {
                    this.owner.shareTitle = this.owner.accountEntries
                            .get(this.position).item.appKey;
                    this.owner.cloudId = this.owner.accountEntries
                            .get(this.position).folder.path;
                    // selectedItems is refilled from mediaSource on every tap, so an empty source
                    // ends in the empty state before any limit check runs.
                    this.owner.selectedItems.clear();
                    this.owner.selectedItems.addAll(this.owner.mediaSource.getItems());
                    if (this.owner.selectedItems == null
                            || this.owner.selectedItems.isEmpty()) {
                        this.owner.showEmptyState();
                        return;
                    }
                    String resolvePath = this.owner.mapShareLabel(
                            this.owner.shareTitle);
                    // viewState becomes 3 and the picker opens only when the label mapped from
                    // shareTitle passes checkShareLimits; otherwise the tap ends here.
                    if (this.owner.checkShareLimits(
                            ShareFragment.getShareTypeCode(resolvePath))) {
                        this.owner.viewState = 3;
                        this.owner.openFolderPicker();
                    }
                } else if (this.owner.accountEntries.get(this.position) != null) {
                    this.owner.showConfirmDialog(
                            this.owner.accountEntries
                                    .get(this.position).folder.path,
                            this.owner.accountEntries
                                    .get(this.position).item.secret,
                            this.owner.accountEntries
                                    .get(this.position).item.appKey);
                }
            }
        }
    }
}
