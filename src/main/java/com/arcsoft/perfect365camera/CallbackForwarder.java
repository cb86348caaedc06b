package com.arcsoft.perfect365camera;

import android.os.Message;

import com.arcsoft.imageframeworkv20.plugin.ATI_NotifyCallback;

final class CallbackForwarder
  implements ATI_NotifyCallback
{
  final Camera camera;

  CallbackForwarder(Camera paramCamera)
  {
    this.camera = paramCamera;
  }

  public final int onCallback(int paramInt1, int paramInt2, Object paramObject, int paramInt3)
  {
    // Drops events while paused or while the fix dialog shows; otherwise posts what=paramInt1,
    // arg1=paramInt3, obj=paramObject.
    if ((!this.camera.showFixDialog) && (!this.camera.paused))
    {
      this.camera.delayHandler.sendMessage(Message.obtain(this.camera.delayHandler, paramInt1, paramInt3, 0, paramObject));
    }
    return 0;
  }
}
