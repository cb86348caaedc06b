/*
 * Handles the right tile in a two-column row of share targets. It refreshes selectedItems from
 * mediaSource and shows the empty state if the selection is empty. Otherwise it shares the target
 * when its label has no mapping or checkShareLimits allows it.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class OddSlotClickListener implements View.OnClickListener {
    final int index;
    final ShareFragment owner;

    OddSlotClickListener(ShareFragment fragment, int index) {
        this.owner = fragment;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        // The right tile of row index sits at index*2 + 1; for example, row 3 gives target 7.
        AlbumEntry item = this.owner.shareTargets.get((this.index * 2) + 1);
        this.owner.selectedItems.clear();
        this.owner.selectedItems.addAll(this.owner.mediaSource.getItems());
        if (this.owner.selectedItems == null || this.owner.selectedItems.isEmpty()) {
            this.owner.showEmptyState();
            return;
        }
        String resolved = this.owner.mapShareLabel(item.path);
        if (resolved == null || this.owner.checkShareLimits(ShareFragment.getShareTypeCode(resolved))) {
            this.owner.onShareItemClicked(item);
        }
    }
}
