/*
 * Turns album-loading events into handler messages: 100 on open, 101 with the AlbumInfo for each
 * item and 102 on close. MainMessageHandler then handles them in posting order on its own thread.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.media.AlbumInfo;

final class ControllerMessageSender implements MediaSelectionListener {
    final PhotoListScreen owner;

    ControllerMessageSender(PhotoListScreen photoListScreen) {
        super();
        owner = photoListScreen;
    }

    @Override
    public final void onOpen() {
        // arg2 is always 0 here, so the handler applies these messages to the primary grid.
        owner.handler.sendMessage(owner.handler.obtainMessage(100, 0, 0));
    }

    @Override
    public final void onItemTap(AlbumInfo albumInfo) {
        owner.handler.sendMessage(owner.handler.obtainMessage(101, 0, 0, albumInfo));
    }

    @Override
    public final void onClose() {
        owner.handler.sendMessage(owner.handler.obtainMessage(102, 0, 0));
    }
}
