/*
 * Runs UI work for the Camera activity on the given Looper, chosen by message number. The work
 * covers first-time setup, camera release with preview restart, clearing a window flag, hiding the
 * switch animation, the ready toast and fix dialog, finishing, the preview aspect and focus reset.
 * Unknown numbers are ignored.
 */
package com.arcsoft.perfect365camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.UserManager;

final class CameraUiHandler extends Handler
{
  final Camera camera;

  public CameraUiHandler(Camera camera, Looper looper)
  {
    super(looper);
    this.camera = camera;
  }

  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 2:
      this.camera.initializeFirstTime();
      break;
    case 3:
      this.camera.releaseCamera();
      // A nonzero captureStartTime means a capture was started, so the time since then is kept and
      // the preview is restarted; for example, a start of 5000 and a current time of 5800 give
      // 800.
      if (this.camera.captureStartTime != 0L)
      {
        long l = System.currentTimeMillis();
        this.camera.elapsedTimeBase = (l - this.camera.captureStartTime);
        this.camera.restartPreview();
      }
      this.camera.cancelTimer();
      break;
    case 4:
      // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, so the screen may turn off again.
      this.camera.getWindow().clearFlags(128);
      break;
    case 9:
      this.camera.switchAnimation.hide();
      break;
    case 16:
      if (this.camera.captureMode == 1)
        Toast.makeText(this.camera, this.camera.getString(R.string.ids_selfportrait_toast_mode), Toast.LENGTH_SHORT).show();
      else if (this.camera.captureMode == 0)
        Toast.makeText(this.camera, this.camera.getString(R.string.ids_auto_toast_mode), Toast.LENGTH_SHORT).show();
      if (this.camera.fixDialogNeeded)
      {
        this.camera.showFixDialog = true;
        if (this.camera.fixDialog != null)
          this.camera.fixDialog.show();
        // The launch preference is cleared even when fixDialog is null.
        AppPreferences.setCameraLaunch(this.camera, false);
      }
      // ready is set for every message 16, whether or not the dialog appears.
      this.camera.ready = true;
      break;
    case 17:
      if (this.camera.fixDialog != null)
      {
        this.camera.fixDialog.dismiss();
        this.camera.showFixDialog = false;
      }
      this.camera.finish();
      break;
    case 18:
    {
      PreviewFrameLayout frameLayout = (PreviewFrameLayout)this.camera.findViewById(R.id.frame_layout);
      // Preview aspect is height/width, so 1920x1080 gives 0.5625; the listed devices on camera 1
      // use width/height, giving 1.778.
      if (((MakeupApp.isGtI9000()) || (MakeupApp.isXt682())) && (MakeupApp.cameraId == 1))
      {
        frameLayout.setAspectRatio((double)this.camera.pictureSize.width / this.camera.pictureSize.height);
        break;
      }
      frameLayout.setAspectRatio((double)this.camera.pictureSize.height / this.camera.pictureSize.width);
      break;
    }
    case 19:
      this.camera.resetFocus();
      break;
    case 20:
      // apiCode1014 goes back to the caller as the activity result before the activity finishes.
      this.camera.setResult(UserManager.apiCode1014);
      this.camera.finish();
      break;
    default:
      break;
    }
  }
}
