/*
 * Hands the result text from a file-list download start back to the screen's handler as message 9,
 * then clears the owner's warnLarge flag.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.Message;

import com.arcsoft.PhotoJourni.service.TaskIdCallback;

final class CloudLoadCallback implements TaskIdCallback {
    final CloudLoadListener loader;

    CloudLoadCallback(CloudLoadListener cloudLoadListener) {
        super();
        loader = cloudLoadListener;
    }

    @Override
    public final void onTaskIdReady(String s) {
        Message message = new Message();
        // Message 9 makes MainMessageHandler close the progress dialog and show obj as a toast.
        message.what = 9;
        message.obj = s;
        loader.owner.handler.sendMessage(message);
        loader.owner.warnLarge = false;
    }
}
