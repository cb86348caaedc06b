/*
 * Handler that runs CameraActivity UI work chosen by message code. The codes are: 2 first-time
 * setup, 3 clearing keep-screen-on, 4 pending parameters, 5 rotation polling, 7 thumbnail flush, 8
 * countdown, 9 shutter enable, 10 menu buttons, 11 beauty frame. Any other code is ignored.
 */
package com.arcsoft.mirror;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

final class MainHandler extends Handler
{
  final CameraActivity activity;

  private MainHandler(CameraActivity activity)
  {
    this.activity = activity;
  }

  MainHandler(CameraActivity activity, byte unused)
  {
    this(activity);
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    default:
      return;
    case 5:
      // Updates the orientation only when the display rotation differs from the last applied one.
      // Reposting every 100 ms over five seconds gives about fifty checks.
      if (DisplayUtil.getDisplayRotation(this.activity) != this.activity.displayRotation)
        this.activity.updateDisplayOrientation();
      // Keep polling the display rotation for five seconds.
      if (SystemClock.uptimeMillis() - this.activity.cameraOpenTime < 5000L)
      {
        this.activity.uiHandler.sendEmptyMessageDelayed(5, 100L);
        return;
      }
      break;
    case 9:
      if (this.activity.shutterButton != null)
      {
        this.activity.shutterButton.setEnabled(true);
        return;
      }
      break;
    case 4:
      CameraActivity.applyPendingParameters(this.activity);
      return;
    case 2:
      CameraActivity.initializeFirstTime(this.activity);
      return;
    case 11:
      CameraActivity.updateBeautyFrame(this.activity);
      return;
    case 8:
      if (!this.activity.finishing)
      {
        // arg1 carries the seconds left: a positive value is shown as text, and zero or below
        // hides the countdown.
        if (message.arg1 > 0)
        {
          this.activity.countdownView.setText("" + message.arg1);
          this.activity.countdownView.setVisibility(View.VISIBLE);
          return;
        }
        this.activity.countdownView.setVisibility(View.GONE);
        return;
      }
      break;
    case 10:
      if ((this.activity.menuBar != null) && (this.activity.effectBar != null))
      {
        this.activity.menuBar.setGatePaused(true);
        this.activity.effectBar.showMenuButtons(true);
        return;
      }
      break;
    case 3:
      // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, so clearing it lets the screen turn
      // off again.
      this.activity.getWindow().clearFlags(128);
      return;
    case 7:
      // Code 7 is what PictureSaveThread posts to uiHandler when a thumbnail is waiting.
      this.activity.overlayHelper.flushThumbnail();
    }
  }
}
