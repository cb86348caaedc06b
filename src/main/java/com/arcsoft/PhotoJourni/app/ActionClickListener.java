/*
 * Handles a tap on the new-folder action by closing the list's open slide row and opening the
 * owner's name dialog.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

import com.arcsoft.PhotoJourni.IdRes;

final class ActionClickListener implements android.view.View.OnClickListener {
    final CloudBrowseFragment owner;

    ActionClickListener(CloudBrowseFragment cloudBrowseFragment) {
        super();
        owner = cloudBrowseFragment;
    }

    @Override
    public final void onClick(View view) {
        if (owner.listView != null)
            owner.listView.closeSlide();
        // Position -1 means no list item is the target; renaming passes a real position instead.
        CloudBrowseFragment.showNameDialog(owner, IdRes.new_folder, -1);
    }
}
