/*
 * Forwards a ready task id to the owning PhotoListScreen's handler as a what-9 message that
 * carries the id, then clears the owner's warnLarge flag.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.Message;

import com.arcsoft.PhotoJourni.service.TaskIdCallback;

final class ResultForwarder implements TaskIdCallback {
    final PhotoListScreen owner;

    ResultForwarder(PhotoListScreen photoListScreen) {
        owner = photoListScreen;
    }

    public final void onTaskIdReady(String s) {
        Message message = new Message();
        message.what = 9;
        message.obj = s;
        owner.handler.sendMessage(message);
        owner.warnLarge = false;
    }
}
