/*
 * Delivers face tracking results to the Camera activity on the handler's thread, holding the
 * activity weakly so queued messages do not keep it alive. Each message clears messagePending,
 * even when the activity is finishing, before updating the face rectangles and, if a capture is
 * requested, the countdown.
 */
package com.arcsoft.perfect365camera;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.facetrackingv20.MFaceResult;

import java.lang.ref.WeakReference;

final class CameraMessageHandler extends Handler
{
  WeakReference<Camera> cameraRef;

  CameraMessageHandler(Camera camera)
  {
    this.cameraRef = new WeakReference<>(camera);
  }

  public final void handleMessage(Message msg)
  {
    Camera camera = this.cameraRef.get();
    if (camera == null)
      return;
    camera.messagePending = false;
    if (camera.isFinishing())
      return;
    camera.faceResult = ((MFaceResult)msg.obj);
    camera.updateFaceRects();
    if (camera.captureRequested)
      camera.updateCountdown();
    super.handleMessage(msg);
  }
}
