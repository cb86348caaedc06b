/*
 * Shares the fragment's media items to one group's share target, taking the entry at index group *
 * 2; group 3, for example, reads shareTargets entry 6.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class GroupClickListener implements View.OnClickListener {
    private final ShareFragment owner;
    private final int group;

    GroupClickListener(ShareFragment shareFragment, int i) {
        this.owner = shareFragment;
        this.group = i;
    }

    @Override
    public final void onClick(View view) {
        // Share targets are stored two entries per group
        AlbumEntry albumEntry = this.owner.shareTargets.get(this.group * 2);
        // The selection is rebuilt before albumEntry.path is used, so an empty source ends the
        // click in the empty state.
        this.owner.selectedItems.clear();
        this.owner.selectedItems.addAll(this.owner.mediaSource.getItems());
        if (this.owner.selectedItems == null || this.owner.selectedItems.isEmpty()) {
            this.owner.showEmptyState();
            return;
        }
        String resolved = this.owner.mapShareLabel(albumEntry.path);
        // A null label skips the limit check and goes straight to onShareItemClicked.
        if (resolved != null) {
            int parsedId = ShareFragment.getShareTypeCode(resolved);
            if (!this.owner.checkShareLimits(parsedId)) {
                return;
            }
        }
        this.owner.onShareItemClicked(albumEntry);
    }
}
