/*
 * Once the transfer controller reports a task id, posts it as message 101 to the fragment's
 * handler and clears needsRefresh, so a later download of 100 or more files skips the count
 * confirmation.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.Message;

import com.arcsoft.PhotoJourni.service.TaskIdCallback;

final class SyncResultCallback implements TaskIdCallback {
    final PostExecuteTask postTask;

    SyncResultCallback(PostExecuteTask postExecuteTask) {
        super();
        postTask = postExecuteTask;
    }

    @Override
    public final void onTaskIdReady(String s) {
        Message message = new Message();
        message.what = 101;
        message.obj = s;
        postTask.task.owner.handler.sendMessage(message);
        postTask.task.owner.needsRefresh = false;
    }
}
