/*
 * Grid callback for the photo picker. A tap toggles album selection when overlays are shown and
 * otherwise opens a PhotoListScreen for the tapped album. A long press starts selection: it
 * selects the pressed album, sets an action bar mode chosen from the source and cloud type, and
 * shows the selected count. Selected albums are kept in the owner's items list, and each one
 * stores its grid position in its mode field.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.Bundle;

import com.arcsoft.PhotoJourni.media.BaseMediaEntry;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.ui.PhotoGridCallback;

import java.util.ArrayList;

final class GridSelectionListener implements PhotoGridCallback
{
    final PhotoPickerFragment owner;
    
    GridSelectionListener(final PhotoPickerFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onStart() {
    }
    
    @Override
    public final void onFinish() {
    }
    
    @Override
    public final boolean onTap(final int n) {
        final PhotoAlbum album = this.owner.checkedItems.get(n);
        // Only modes 0 and 3 allow toggling; in other modes a tap with overlays shown does nothing
        // but return true.
        if (this.owner.secondaryGridView.isShowOverlays()) {
            if (this.owner.mode == 0 || this.owner.mode == 3) {
                this.owner.restorePending = true;
                if (this.owner.items == null) {
                    this.owner.items = new ArrayList<BaseMediaEntry>();
                }
                // A tap on a selected album deactivates and removes it, and a tap on an unselected
                // one activates it and stores its position.
                if (this.owner.items.contains(album)) {
                    album.setActive(false);
                    this.owner.items.remove(album);
                    this.owner.gridView.invalidate();
                }
                else {
                    album.setActive(true);
                    album.mode = n;
                    this.owner.items.add(album);
                    this.owner.gridView.invalidate();
                }
                this.owner.updateActionBar();
            }
        }
        else {
            // With overlays hidden, the tap opens the album. Its position is remembered, and the
            // bundle carries the source type, the album's ids and name, and the owner's cloud id,
            // type and name.
            this.owner.pendingRequest = n;
            final Bundle arguments = new Bundle();
            arguments.putInt("key_src_type", this.owner.srcType);
            arguments.putString("key_cloud_folder_id", album.title);
            arguments.putString("key_album_id", album.dateModified + "");
            arguments.putString("key_album_name", album.displayName);
            arguments.putInt("key_cur_folder_index", this.owner.pendingRequest);
            arguments.putString("key_cloud_id", this.owner.cloudId);
            arguments.putString("key_cloud_type", this.owner.cloudType);
            arguments.putString("key_cloud_name", this.owner.cloudName);
            this.owner.navigator.startState(PhotoListScreen.class, arguments);
        }
        return true;
    }
    
    @Override
    public final void onClick(final int n) {
    }
    
    @Override
    public final void onLongPress(final int n) {
        // Mode 3 ignores long presses, a long press with overlays already shown acts as a tap, and
        // modes 1 and 2 cannot start selection.
        if (this.owner.mode == 3) {
            return;
        }
        if (this.owner.gridView.isShowOverlays()) {
            this.onTap(n);
            return;
        }
        if (this.owner.mode == 1 || this.owner.mode == 2) {
            return;
        }
        this.owner.menuDrawer.setTouchMode(0);
        final PhotoAlbum album = this.owner.checkedItems.get(n);
        if (album != null) {
            this.owner.gridView.setShowOverlays(true);
            this.owner.restorePending = true;
            if (this.owner.items == null) {
                this.owner.items = new ArrayList<BaseMediaEntry>();
            }
            if (this.owner.items != null) {
                album.setActive(true);
                album.mode = n;
                this.owner.items.add(album);
                this.owner.gridView.invalidate();
                // When this pick makes items as large as checkedItems, for example in a one-album
                // grid, the all-selected state is turned on.
                if (!this.owner.allSelected && this.owner.checkedItems.size() == this.owner.items.size()) {
                    this.owner.setAllSelected(true);
                }
            }
            this.owner.vibrator.vibrate(100L);
        }
        // For example, srcType 150 gives mode 1; from 300 up, a "facebook" cloud gives 110 and any
        // other cloud gives 102.
        if (this.owner.srcType < 300) {
            this.owner.actionBar.setMode(1);
        }
        else if ("facebook".equals(this.owner.cloudType)) {
            this.owner.actionBar.setMode(110);
        }
        else {
            this.owner.actionBar.setMode(102);
        }
        this.owner.actionBar.setTitle(this.owner.getSelectedCount() + " selected");
        ((PhotoActivity)this.owner.host).hideTitleBar();
        this.owner.gridView.invalidate();
    }
    
    @Override
    public final void onCancel() {
    }
    
    @Override
    public final void onScrollTo(final int n) {
    }
}
