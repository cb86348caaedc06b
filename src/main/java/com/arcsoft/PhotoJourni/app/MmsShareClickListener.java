/*
 * Starts an MMS share of the fragment's media items, using paths[1] as the label for the limit
 * check, so the array needs at least two entries.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class MmsShareClickListener implements View.OnClickListener {
    private final ShareFragment owner;
    private final String[] paths;

    MmsShareClickListener(ShareFragment shareFragment, String[] strArr) {
        this.owner = shareFragment;
        this.paths = strArr;
    }

    @Override
    public final void onClick(View view) {
        // Refilled on each click; with no items, it shows the empty state and stops.
        this.owner.selectedItems.clear();
        this.owner.selectedItems.addAll(this.owner.mediaSource.getItems());
        if (this.owner.selectedItems == null || this.owner.selectedItems.isEmpty()) {
            this.owner.showEmptyState();
            return;
        }
        String resolved = this.owner.mapShareLabel(this.paths[1]);
        // A null label bypasses checkShareLimits and shares directly.
        if (resolved != null) {
            int parsedId = ShareFragment.getShareTypeCode(resolved);
            if (!this.owner.checkShareLimits(parsedId)) {
                return;
            }
        }
        this.owner.shareByMms();
    }
}
