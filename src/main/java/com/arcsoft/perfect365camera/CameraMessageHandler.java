package com.arcsoft.perfect365camera;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.facetrackingv20.MFaceResult;

import java.lang.ref.WeakReference;

final class CameraMessageHandler extends Handler
{
  WeakReference<Camera> cameraRef;

  CameraMessageHandler(Camera paramCamera)
  {
    this.cameraRef = new WeakReference<>(paramCamera);
  }

  /**
   * Drops the message if the activity was collected; messagePending clears before the finishing
   * check, so it resets either way.
   */
  public final void handleMessage(Message paramMessage)
  {
    Camera localCamera = this.cameraRef.get();
    if (localCamera == null)
      return;
    localCamera.messagePending = false;
    if (localCamera.isFinishing())
      return;
    localCamera.faceResult = ((MFaceResult)paramMessage.obj);
    localCamera.updateFaceRects();
    if (localCamera.captureRequested)
      localCamera.updateCountdown();
    super.handleMessage(paramMessage);
  }
}
