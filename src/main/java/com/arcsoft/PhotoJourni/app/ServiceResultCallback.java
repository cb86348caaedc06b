/*
 * Forwards a ready task id to the fragment's handler as message 101, where progress is hidden and
 * the id is toasted. It then clears needsRefresh, so the next download request passes false.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.Message;

import com.arcsoft.PhotoJourni.service.TaskIdCallback;

final class ServiceResultCallback
    implements TaskIdCallback
{
    final ServiceActionListener listener;

    ServiceResultCallback(ServiceActionListener serviceActionListener)
    {
        this.listener = serviceActionListener;
    }

    public final void onTaskIdReady(String taskId)
    {
        Message message = new Message();
        message.what = 101;
        message.obj = taskId;
        this.listener.owner.handler.sendMessage(message);
        this.listener.owner.needsRefresh = false;
    }
}
