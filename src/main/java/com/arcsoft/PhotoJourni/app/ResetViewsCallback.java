/*
 * For any result, hides the cloud rows, re-enables the action bar, clears the account rows, then
 * rebuilds the cloud rows before the local ones. The result code itself is never read.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.thumbcache.DataFlags;
import android.view.View;

final class ResetViewsCallback implements DataFlags {
    final ShareFragment owner;

    ResetViewsCallback(ShareFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onResult(int result) {
        this.owner.cloudRowsLayout.setVisibility(View.GONE);
        this.owner.actionBar.setEnabled(true);
        this.owner.accountRowsLayout.removeAllViews();
        this.owner.buildCloudRows();
        this.owner.buildLocalRows();
    }
}
