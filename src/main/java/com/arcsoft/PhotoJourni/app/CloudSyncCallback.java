/*
 * When a cloud call reports a result, asks the primary timeline grid to refresh and posts message
 * 8, so the handler redraws the grid on its own thread.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.Callback;
import com.arcsoft.PhotoJourni.ui.TimelineGridView;

final class CloudSyncCallback implements Callback {
    final PhotoListScreen owner;

    CloudSyncCallback(PhotoListScreen photoListScreen) {
        super();
        owner = photoListScreen;
    }

    @Override
    public final void onResult(String s) {
        ((TimelineGridView) owner.primaryGrid).requestRefresh();
        owner.handler.sendEmptyMessage(8);
    }
}
