/*
 * Handles the autofocus result for the Camera activity. It stamps the finish time, then moves
 * focus state 2 or 1 to 3 on success or 4 on failure. State 2 then takes the picture, and state 1
 * beeps first. Other states stay as they are, and every path redraws the focus rectangle.
 */
package com.arcsoft.perfect365camera;

import android.media.ToneGenerator;

final class AutoFocusListener
  implements android.hardware.Camera.AutoFocusCallback
{
  final Camera camera;

  private AutoFocusListener(Camera camera)
  {
    this.camera = camera;
  }

  AutoFocusListener(Camera camera, byte unused)
  {
    this(camera);
  }

  public final void onAutoFocus(boolean success, android.hardware.Camera cameraDevice)
  {
    this.camera.focusLockTime = System.currentTimeMillis();
    // Focus duration in ms; for example, starting at 1000 and finishing at 1450 gives 450.
    this.camera.lastUiTime = (this.camera.focusLockTime - this.camera.focusStartTime);
    if (this.camera.focusState == 2)
    {
      // focusing before capture: record the result and take the picture
      if (success)
        this.camera.focusState = 3;
      else
        this.camera.focusState = 4;
      this.camera.captureController.takePicture();
    }
    else if (this.camera.focusState == 1)
    {
      ToneGenerator toneGenerator = this.camera.toneGenerator;
      if (toneGenerator != null)
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
      if (success)
        this.camera.focusState = 3;
      else
        this.camera.focusState = 4;
    }
    else
    {
      int i = this.camera.focusState;
    }
    this.camera.updateFocusRect();
  }
}
