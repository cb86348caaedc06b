/*
 * Runnable that FolderItemClickListener posts to glRootView. It reaches the activity through that
 * listener and makes glRootView visible.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class ShowLoadingBarRunnable implements Runnable {
    final FolderItemClickListener owner;

    ShowLoadingBarRunnable(FolderItemClickListener folderItemClickListener) {
        owner = folderItemClickListener;
    }

    @Override
    public void run() {
        owner.activity.glRootView.setVisibility(View.VISIBLE);
    }
}
