/*
 * Dialog callback for a selection prompt. The positive button unchecks every marked item, replaces
 * the selection with unfavorItems and runs the restore menu action. The negative button first
 * removes items from folders and refreshes the title for sources 208, 305 and 105, then resets the
 * screen and empties markedItems and flatItems.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.ui.DialogCallback;

import java.util.Iterator;

final class SelectionActionListener implements DialogCallback {
    final PhotoListScreen owner;

    SelectionActionListener(PhotoListScreen photoListScreen) {
        super();
        owner = photoListScreen;
    }

    @Override
    public final void onPositive() {
        if (owner.markedItems != null && !owner.markedItems.isEmpty()) {
            for (Iterator iterator = owner.markedItems.iterator(); iterator.hasNext(); ) {
                PhotoItem photoItem = (PhotoItem) iterator.next();
                photoItem.setLoaded(false);
            }

            owner.primaryGrid.invalidate();
        }
        // items must already exist; it is cleared before addAll so the restore action sees exactly
        // unfavorItems.
        owner.items.clear();
        owner.items.addAll(owner.unfavorItems);
        owner.onMenuItemClick(IdRes.restoreAction);
    }

    @Override
    public final void onNeutral() {
    }

    @Override
    public final void onNegative() {
        if (owner.sourceType == 208 || owner.sourceType == 305 || owner.sourceType == 105) {
            owner.removeFromFolders();
            owner.titleBar.setTitle(owner.buildTitleText());
        }
        owner.onReset();
        // markedItems and flatItems must be non-null here, since they are cleared without a check.
        owner.markedItems.clear();
        owner.flatItems.clear();
    }
}
