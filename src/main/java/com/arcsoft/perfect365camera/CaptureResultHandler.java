package com.arcsoft.perfect365camera;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.picture.PicViewActivity;

import java.lang.ref.WeakReference;

final class CaptureResultHandler extends Handler
{
  /**
   * Weak reference: messages for a collected activity are dropped.
   */
  WeakReference<Camera> cameraRef;

  CaptureResultHandler(Camera paramCamera)
  {
    this.cameraRef = new WeakReference<>(paramCamera);
  }

  public final void handleMessage(Message paramMessage)
  {
    Camera localCamera = this.cameraRef.get();
    if (localCamera == null)
      return;
    localCamera.messagePending = false;
    if (localCamera.isFinishing())
      return;
    switch (paramMessage.what)
    {
    // Decrements burstCount, clears the preview callback and restarts the preview before the next
    // shot; later shots pass no raw or postview callbacks.
    case 1:
      // take the next shot of the burst
      localCamera.burstCount--;
      localCamera.camera.setPreviewCallback(null);
      localCamera.camera.startPreview();
      localCamera.camera.takePicture(localCamera.shutterListener, null, null, new PictureTakenCallback(localCamera));
      break;
    // Opens PicViewActivity with no extras.
    case 2:
      Intent localIntent = new Intent();
      localIntent.setClass(localCamera, PicViewActivity.class);
      localCamera.startActivity(localIntent);
      localCamera.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
      break;
    default:
      break;
    }
    super.handleMessage(paramMessage);
  }
}
