/*
 * Relays cloud sync callbacks for one cloud folder to the FolderLoadThread's manager listener and
 * keeps that folder's PhotoAlbum item list current. Each callback reads owner.manager.listener
 * afresh, so a listener set or cleared between calls takes effect at once. onSync merges added and
 * deleted cloud items whose cachePath equals cloudId into album.items, and re-sorts after
 * additions. onError and onRemove drive owner.sortOrder, a string flag that moves between "0" and
 * "1" and decides which end-of-phase callback fires.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.CloudListener;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.media.PhotoItem;

import java.util.Collections;
import java.util.List;

final class CloudSyncListener implements CloudListener {
    /**
     * Thread whose manager listener receives every event and whose sortOrder field this class
     * toggles.
     */
    final FolderLoadThread owner;
    /**
     * Items are accepted only when their cachePath equals this value.
     */
    final String cloudId;
    final PhotoAlbum album;

    CloudSyncListener(FolderLoadThread loadThread, String id, PhotoAlbum photoAlbum) {
        this.owner = loadThread;
        this.cloudId = id;
        this.album = photoAlbum;
    }

    @Override
    public final void onError(int result, String id) {
        String message = "onSyncEnd cloudId = " + id + " result = " + result;
        if (this.owner.manager.listener != null) {
            this.owner.manager.listener.onSyncEnd();
            // Reset to "0" so a later onRemove("1") can fire onFolderChanged again; skipped when
            // no listener is attached.
            this.owner.sortOrder = "0";
        }
    }

    @Override
    public final void onStart(String id) {
        String message = "onSyncStart cloudId = " + id;
        FolderListener listener = this.owner.manager.listener;
    }

    @Override
    public final void onSync(String id, List<PhotoItem> addedFiles, List<PhotoItem> deletedFiles) {
        String message = "onSyncUpdate cloudId = " + id + " addedFiles = " + addedFiles.size() + " deletedFiles = " + deletedFiles.size();
        boolean isFound = false;
        if (addedFiles != null && !addedFiles.isEmpty()) {
            for (PhotoItem item : addedFiles) {
                // The cast treats every added item as a CloudPhotoItem; items belonging to other
                // folders are ignored.
                if (item != null && this.owner.manager.listener != null && ((CloudPhotoItem) item).cachePath.equals(this.cloudId)) {
                    String str = "-- " + ((CloudPhotoItem) item).url;
                    FolderLoadThread.addFileInfo(this.album.items, (CloudPhotoItem) item);
                    isFound = true;
                    if (this.owner.manager.listener != null) {
                        this.owner.manager.listener.onFileUpdated(this.cloudId, this.album);
                    }
                }
            }
            // The comparator runs only when at least one item was merged, so an album with no
            // matches keeps its current order.
            if (isFound) {
                Collections.sort(this.album.items, new FolderItemComparator(this.owner));
            }
            // Fires once more after the loop, even when nothing matched, so each non-empty added
            // list yields at least one update.
            if (this.owner.manager.listener != null) {
                this.owner.manager.listener.onFileUpdated(this.cloudId, this.album);
            }
        }
        // Unlike additions, removals notify once per matched item and are not followed by a sort
        // or a final update.
        if (deletedFiles != null && !deletedFiles.isEmpty()) {
            for (PhotoItem item2 : deletedFiles) {
                if (item2 != null && this.owner.manager.listener != null && ((CloudPhotoItem) item2).cachePath.equals(this.cloudId)) {
                    String str2 = "-- " + ((CloudPhotoItem) item2).url;
                    FolderLoadThread.removeFileInfo(this.album.items, (CloudPhotoItem) item2);
                    if (this.owner.manager.listener != null) {
                        this.owner.manager.listener.onFileUpdated(this.cloudId, this.album);
                    }
                }
            }
        }
    }

    @Override
    public final void onRemove(String id) {
        // Two-state toggle: id "1" while sortOrder is "0" reports a folder change and moves to
        // "1"; id "0" while "1" reports sync end and moves back to "0". A repeated id in the same
        // state does nothing, so each callback fires once per transition.
        if (id.equals("1") && this.owner.sortOrder.equals("0")) {
            this.owner.manager.listener.onFolderChanged();
            this.owner.sortOrder = "1";
        } else if (id.equals("0") && this.owner.sortOrder.equals("1")) {
            this.owner.manager.listener.onSyncEnd();
            this.owner.sortOrder = "0";
        }
    }
}
