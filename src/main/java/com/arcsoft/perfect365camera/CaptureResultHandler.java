/*
 * Continues a capture on the handler's thread, holding the Camera activity weakly. Message 1
 * shoots the next burst frame, and message 2 opens the picture viewer with a fade. A cleared
 * reference or a finishing activity drops the message, though messagePending is still reset first.
 */
package com.arcsoft.perfect365camera;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.picture.PicViewActivity;

import java.lang.ref.WeakReference;

final class CaptureResultHandler extends Handler
{
  WeakReference<Camera> cameraRef;

  CaptureResultHandler(Camera camera)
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
    switch (msg.what)
    {
    case 1:
      // take the next shot of the burst
      camera.burstCount--;
      // Preview callbacks are removed and the preview is restarted before the next shot, because
      // the platform's takePicture needs a running preview.
      camera.camera.setPreviewCallback(null);
      camera.camera.startPreview();
      camera.camera.takePicture(camera.shutterListener, null, null, new PictureTakenCallback(camera));
      break;
    case 2:
      Intent intent = new Intent();
      intent.setClass(camera, PicViewActivity.class);
      camera.startActivity(intent);
      camera.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
      break;
    default:
      break;
    }
    super.handleMessage(msg);
  }
}
