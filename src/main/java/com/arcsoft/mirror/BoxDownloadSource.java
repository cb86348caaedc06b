/*
 * Handler on CameraHolder's background looper that treats message 1 as a delayed release request.
 * It acts only when no open() is still unmatched by unlock().
 */
package com.arcsoft.mirror;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class BoxDownloadSource extends Handler
{
  final CameraHolder holder;

  BoxDownloadSource(CameraHolder holder, Looper looper)
  {
    super(looper);
    this.holder = holder;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1:
      // Takes the holder's monitor because open and unlock change lockCount under that same lock.
      synchronized (this.holder)
      {
        if (this.holder.lockCount == 0)
          this.holder.releaseIfIdle();
      }
      break;
    default:
      break;
    }
  }
}
