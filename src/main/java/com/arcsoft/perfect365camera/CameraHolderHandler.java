/*
 * Runs postponed camera releases for CameraHolder: on message 1 it takes the holder's lock and
 * releases the camera only if refCount is still 0, so an open() made meanwhile keeps it.
 */
package com.arcsoft.perfect365camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CameraHolderHandler
    extends Handler
{

    CameraHolderHandler(CameraHolder cameraHolder, Looper looper)
    {
        super(looper);
        holder = cameraHolder;
    }

    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 1:
            synchronized(holder)
            {
                if(holder.refCount == 0)
                    holder.releaseCameraLocked(true);
            }
            break;
        }
    }

    final CameraHolder holder;
}
