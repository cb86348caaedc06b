package com.arcsoft.PhotoJourni.app;

import android.os.Message;

import com.arcsoft.PhotoJourni.service.TaskIdCallback;

final class ServiceResultCallback
    implements TaskIdCallback
{
    final ServiceActionListener listener;

    ServiceResultCallback(ServiceActionListener paramServiceActionListener)
    {
        this.listener = paramServiceActionListener;
    }

    /**
     * The task id goes to the handler as message 101, so the toast and progress hiding run on the
     * handler's thread. needsRefresh is cleared after the send.
     */
    public final void onTaskIdReady(String paramString)
    {
        Message localMessage = new Message();
        localMessage.what = 101;
        localMessage.obj = paramString;
        this.listener.owner.handler.sendMessage(localMessage);
        this.listener.owner.needsRefresh = false;
    }
}
