/*
 * Turns folder-loader events into handler messages for the owner's UI thread. Start and
 * folder-change events send 106 at once. File updates store the album in folderContent and send
 * 105. Load-end and sync-end events send 107 one second later. isBusy follows load events and
 * isLoading follows sync events, and each is set before its message so the handler reads the new
 * value.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.Message;

import com.arcsoft.PhotoJourni.media.BaseMediaEntry;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;

final class StateMessenger implements FolderListener {
    final ShareFragment owner;

    StateMessenger(ShareFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onLoadStart() {
        this.owner.isBusy = false;
        Message msg = this.owner.handler.obtainMessage();
        msg.what = 106;
        this.owner.handler.sendMessage(msg);
    }

    @Override
    public final void onFileUpdated(String path, BaseMediaEntry data) {
        // data must be a PhotoAlbum or the cast throws; path is not used.
        this.owner.folderContent = (PhotoAlbum) data;
        Message msg = this.owner.handler.obtainMessage();
        msg.what = 105;
        this.owner.handler.sendMessage(msg);
    }

    @Override
    public final void onLoadEnd() {
        this.owner.isBusy = true;
        Message msg = this.owner.handler.obtainMessage();
        msg.what = 107;
        // Because 107 is delayed 1000 ms, a 106 sent within that second is handled first.
        this.owner.handler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public final void onFolderChanged() {
        this.owner.isLoading = false;
        Message msg = this.owner.handler.obtainMessage();
        msg.what = 106;
        this.owner.handler.sendMessage(msg);
    }

    @Override
    public final void onSyncEnd() {
        this.owner.isLoading = true;
        Message msg = this.owner.handler.obtainMessage();
        msg.what = 107;
        this.owner.handler.sendMessageDelayed(msg, 1000);
    }
}
