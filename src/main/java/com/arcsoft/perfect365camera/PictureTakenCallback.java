/*
 * Receives the JPEG from a capture and routes it. Nothing happens while paused, and null data
 * sends message 3 to mainHandler. Burst frames are saved with their count as suffix and then
 * schedule either the next shot or the viewer on focusHandler. A single shot is saved and opened
 * through saveAndOpenPreview.
 */
package com.arcsoft.perfect365camera;

import android.content.Intent;
import android.location.Location;

import com.arcsoft.perfect365.MakeupApp;

final class PictureTakenCallback
  implements android.hardware.Camera.PictureCallback
{
  final Camera camera;
  Location location = null;

  public PictureTakenCallback(Camera camera)
  {
    this.camera = camera;
  }

  public final void onPictureTaken(byte[] data, android.hardware.Camera cameraDevice)
  {
    if (this.camera.paused)
      return;
    if (data == null)
    {
      this.camera.mainHandler.sendEmptyMessage(3);
      return;
    }
    // Burst handling needs both burstMode and a positive burstCount; with burstCount 0 the frame
    // takes the single-shot path.
    if ((this.camera.burstMode) && (this.camera.burstCount > 0))
    {
      PictureSaver saver = this.camera.captureController;
      Location currentLocation = this.location;
      saver.saveCompressedImage(data, this.camera.burstCount);
      // The media scanner is told about the new file using the Uri the saver has just stored.
      this.camera.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", this.camera.captureController.getSavedUri()));
      // Message 2 is posted only when burstCount is 1; any higher count falls through to message
      // 1.
      if (this.camera.burstCount == 1)
      {
        // last shot of the burst: open the picture viewer
        this.camera.cancelTimer();
        this.camera.pauseFocusSound();
        CameraPrefs.saveCameraSettings(this.camera, this.camera.cameraParameters, this.camera.captureMode);
        // Viewer delay depends on the device: Galaxy S4 with camera 1 waits 350 ms, all others 200
        // ms.
        if ((MakeupApp.isGtN7100()) || (MakeupApp.isGalaxyS3()))
        {
          this.camera.focusHandler.sendEmptyMessageDelayed(2, 200L);
          return;
        }
        if (MakeupApp.isGalaxyS4())
        {
          if (MakeupApp.cameraId == 1)
          {
            this.camera.focusHandler.sendEmptyMessageDelayed(2, 350L);
            return;
          }
          this.camera.focusHandler.sendEmptyMessageDelayed(2, 200L);
          return;
        }
        this.camera.focusHandler.sendEmptyMessageDelayed(2, 200L);
        return;
      }
      // Next-shot delay: Galaxy S4 waits 200 or 150 ms by camera, other devices 50 ms.
      if (MakeupApp.isGalaxyS4())
      {
        if (MakeupApp.cameraId == 1)
        {
          this.camera.focusHandler.sendEmptyMessageDelayed(1, 200L);
          return;
        }
        this.camera.focusHandler.sendEmptyMessageDelayed(1, 150L);
        return;
      }
      this.camera.focusHandler.sendEmptyMessageDelayed(1, 50L);
      return;
    }
    PictureSaver saver = this.camera.captureController;
    Location currentLocation = this.location;
    saver.saveAndOpenPreview(data);
  }
}
