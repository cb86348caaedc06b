/*
 * Receives CloudListener events for one MediaManager, holding that owner and a TaskCallback given
 * at construction; addedFiles and deletedFiles from onSync go through MediaManager.postItems.
 */
package com.arcsoft.PhotoJourni.media;

import com.arcsoft.PhotoJourni.cloud.CloudListener;

import java.util.List;

/**
 * Forwards cloud sync callbacks to the owning MediaManager. Only onSync changes any state.
 */
final class SyncListener implements CloudListener {
    final TaskCallback listener;
    final MediaManager owner;

    SyncListener(MediaManager owner, TaskCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onStart(String cloudId) {
        String tag = MediaManager.TAG;
        String str = "onSyncStart cloudId = " + cloudId;
        SyncCallback syncCallback = this.owner.syncTask;
    }

    @Override
    public final void onSync(String cloudId, List<PhotoItem> addedFiles, List<PhotoItem> deletedFiles) {
        String tag = MediaManager.TAG;
        String str = "onSyncUpdate cloudId = " + cloudId + " addedFiles = " + addedFiles.size() + " deletedFiles = " + deletedFiles.size();
        // Both lists are read for their sizes before postItems is called, so a null list throws
        // NullPointerException here.
        MediaManager.postItems(this.owner, addedFiles, deletedFiles);
    }

    @Override
    public final void onError(int error, String cloudId) {
        String tag = MediaManager.TAG;
        String str = "onSyncEnd cloudId = " + cloudId + " result = " + error;
        SyncCallback syncCallback = this.owner.syncTask;
    }

    @Override
    public final void onRemove(String cloudId) {
    }
}
