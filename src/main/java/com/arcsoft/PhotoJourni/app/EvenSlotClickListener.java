/*
 * Handles the left tile in a two-column row of share targets. It reloads selectedItems from
 * mediaSource and shows the empty state when nothing is selected. Otherwise it shares when the
 * target's label maps to nothing or checkShareLimits passes.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class EvenSlotClickListener implements View.OnClickListener {
    final int index;
    final ShareFragment owner;

    EvenSlotClickListener(ShareFragment fragment, int index) {
        this.owner = fragment;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        // index counts rows, so the left tile is at index*2; for example, row 3 gives target 6.
        AlbumEntry item = this.owner.shareTargets.get(this.index * 2);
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
