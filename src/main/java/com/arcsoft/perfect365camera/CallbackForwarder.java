package com.arcsoft.perfect365camera;

import android.os.Message;

import com.arcsoft.imageframeworkv20.plugin.ATI_NotifyCallback;

final class CallbackForwarder
  implements ATI_NotifyCallback
{
  final Camera camera;

  CallbackForwarder(Camera camera)
  {
    this.camera = camera;
  }

  public final int onCallback(int nType, int nTaskId, Object arg2, int nArg1)
  {
    // Drops events while paused or while the fix dialog shows; otherwise posts what=nType,
    // arg1=nArg1, obj=arg2.
    if ((!this.camera.showFixDialog) && (!this.camera.paused))
    {
      this.camera.delayHandler.sendMessage(Message.obtain(this.camera.delayHandler, nType, nArg1, 0, arg2));
    }
    return 0;
  }
}
