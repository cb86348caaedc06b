/*
 * Turns gestures on the PhotoPickerFragment album grid into selection changes or navigation. With
 * overlays shown, a tap in mode 0 or 3 toggles the album in owner.items, and when multiPick is on
 * it updates albumIds and albumNames to match. Without overlays, a tap opens PhotoListScreen for
 * that album under request code 7. A long press outside modes 1, 2 and 3 turns overlays on and
 * selects the pressed album. onFinish rescans cloud folders, and onCancel leaves the grid action
 * mode.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.Bundle;

import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.ui.PhotoGridCallback;

import java.util.ArrayList;

final class PhotoGridListener implements PhotoGridCallback {
    final PhotoPickerFragment owner;

    PhotoGridListener(PhotoPickerFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(int slotIndex) {
    }

    @Override
    public final boolean onTap(int index) {
        // checkedItems holds albums by slot index, and both branches need this album.
        PhotoAlbum item = this.owner.checkedItems.get(index);
        if (this.owner.gridView.isShowOverlays()) {
            if (this.owner.mode == 0 || this.owner.mode == 3) {
                // Every toggle in modes 0 and 3 sets restorePending.
                this.owner.restorePending = true;
                if (this.owner.items == null) {
                    this.owner.items = new ArrayList<>();
                }
                // A selected album is deactivated and removed. An unselected one is activated,
                // remembers its slot in mode, and is added.
                if (this.owner.items.contains(item)) {
                    item.setActive(false);
                    this.owner.items.remove(item);
                    this.owner.gridView.reload();
                    if (this.owner.multiPick) {
                        // The id list uses dateModified wrapped as a Long and the name list uses
                        // displayName.
                        this.owner.albumIds.remove(Long.valueOf(item.dateModified));
                        this.owner.albumNames.remove(item.displayName);
                    }
                } else {
                    item.setActive(true);
                    item.mode = index;
                    this.owner.items.add(item);
                    this.owner.gridView.reload();
                    if (this.owner.multiPick) {
                        this.owner.albumIds.add(Long.valueOf(item.dateModified));
                        this.owner.albumNames.add(item.displayName);
                    }
                }
                // The action bar is refreshed after either change so it matches items.
                this.owner.updateActionBar();
            }
        } else {
            // pendingRequest keeps the tapped slot; it is also sent as key_cur_folder_index.
            this.owner.pendingRequest = index;
            Bundle bundle = new Bundle();
            bundle.putInt("key_src_type", this.owner.srcType);
            bundle.putString("key_cloud_folder_id", item.title);
            // Source types above 312 use the title as album id, the same value as the cloud folder
            // id. Lower types use dateModified as text; for example, 42 becomes "42".
            if (this.owner.srcType > 312) {
                bundle.putString("key_album_id", item.title);
            } else {
                bundle.putString("key_album_id", "" + item.dateModified);
            }
            bundle.putString("key_album_name", item.displayName);
            bundle.putInt("key_cur_folder_index", this.owner.pendingRequest);
            bundle.putString("key_cloud_id", this.owner.cloudId);
            bundle.putString("key_cloud_type", this.owner.cloudType);
            bundle.putString("key_cloud_name", this.owner.cloudName);
            this.owner.navigator.startStateForResult(PhotoListScreen.class, 7, bundle);
        }
        // The tap is always reported as handled, even with overlays shown in modes other than 0
        // and 3, where nothing changes.
        return true;
    }

    @Override
    public final void onScrollTo(int offset) {
    }

    @Override
    public final void onCancel() {
        this.owner.exitGridActionMode();
    }

    @Override
    public final void onStart() {
    }

    /**
     * Only srcType 313, 314 and 315 reload, with folder arguments 15, 2 and 4. Other types, or a
     * missing albumLoader, do nothing.
     */
    @Override
    public final void onFinish() {
        if (this.owner.albumLoader != null) {
            if (this.owner.srcType == 313) {
                this.owner.albumLoader.scanMedia(this.owner.cloudId, 15, true);
            } else if (this.owner.srcType == 314) {
                this.owner.albumLoader.scanMedia(this.owner.cloudId, 2, true);
            } else if (this.owner.srcType == 315) {
                this.owner.albumLoader.scanMedia(this.owner.cloudId, 4, true);
            }
        }
    }

    @Override
    public final void onLongPress(int slotIndex) {
        // Mode 3 ignores long presses; otherwise, with overlays already shown, a long press acts
        // exactly like a tap.
        if (this.owner.mode != 3) {
            if (this.owner.gridView.isShowOverlays()) {
                onTap(slotIndex);
            } else if (this.owner.mode != 1 && this.owner.mode != 2) {
                this.owner.menuDrawer.setTouchMode(0);
                PhotoAlbum item = this.owner.checkedItems.get(slotIndex);
                // A null album at this slot skips selection, but the action bar and title bar are
                // still updated.
                if (item != null) {
                    this.owner.gridView.setShowOverlays(true);
                    this.owner.restorePending = true;
                    if (this.owner.items == null) {
                        this.owner.items = new ArrayList<>();
                    }
                    if (this.owner.items != null) {
                        item.setActive(true);
                        item.mode = slotIndex;
                        this.owner.items.add(item);
                        this.owner.gridView.reload();
                        // allSelected turns on once items holds as many albums as checkedItems;
                        // for example, a one-album grid becomes fully selected on this press.
                        if (!this.owner.allSelected && this.owner.checkedItems.size() == this.owner.items.size()) {
                            this.owner.allSelected = true;
                        }
                    }
                    // A 100 ms vibration confirms the selection.
                    this.owner.vibrator.vibrate(100L);
                }
                this.owner.updateActionBar();
                ((PhotoActivity) this.owner.host).hideTitleBar();
                // The fling stops and the grid redraws so the overlays show at once.
                this.owner.gridView.stopFling();
                this.owner.gridView.invalidate();
            }
        }
    }
}
