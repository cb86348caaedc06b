/*
 * Starts an email share of everything in the fragment's media source, using paths[0] as the label
 * for the limit check.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class EmailShareClickListener implements View.OnClickListener {
    private final ShareFragment owner;
    private final String[] paths;

    EmailShareClickListener(ShareFragment shareFragment, String[] strArr) {
        this.owner = shareFragment;
        this.paths = strArr;
    }

    @Override
    public final void onClick(View view) {
        // The selection is rebuilt on each click; with no items, the empty state shows and nothing
        // is shared.
        this.owner.selectedItems.clear();
        this.owner.selectedItems.addAll(this.owner.mediaSource.getItems());
        if (this.owner.selectedItems == null || this.owner.selectedItems.isEmpty()) {
            this.owner.showEmptyState();
            return;
        }
        String resolved = this.owner.mapShareLabel(this.paths[0]);
        // A label that maps to null skips checkShareLimits, so the share goes ahead without that
        // check.
        if (resolved != null) {
            int parsedId = ShareFragment.getShareTypeCode(resolved);
            if (!this.owner.checkShareLimits(parsedId)) {
                return;
            }
        }
        this.owner.shareByEmail();
    }
}
