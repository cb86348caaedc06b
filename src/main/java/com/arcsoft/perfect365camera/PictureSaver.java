/*
 * Takes pictures and saves the resulting JPEG data for the Camera activity. takePicture sets the
 * picture rotation and size, then starts the capture. The JPEG returns through
 * PictureTakenCallback into saveCompressedImage for burst frames or saveAndOpenPreview for single
 * shots. Both save paths write into FileUtils.imageDir and keep the Uri in savedUri and the full
 * path in camera.statusText, which the review screen receives.
 */
package com.arcsoft.perfect365camera;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.arcsoft.perfect365.CaptureViewActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.FileUtils;

import java.util.List;

final class PictureSaver
{
  /**
   * Uri of the last saved file, or null after saveJpegFile fails; getSavedUri returns it for media
   * scan broadcasts.
   */
  private Uri savedUri;
  final Camera camera;

  private PictureSaver(Camera camera)
  {
    this.camera = camera;
  }

  PictureSaver(Camera camera, byte unused)
  {
    this(camera);
  }

  /**
   * The name is createImageFileName of the current time plus .jpg; returns the int ImageManager stores in
   * degree, or 0 when saving throws.
   */
  private int saveJpegFile(byte[] jpeg)
  {
    int i = 0;
    try
    {
      long l = System.currentTimeMillis();
      String str = this.camera.createImageFileName(l) + ".jpg";
      int[] degree = new int[1];
      ContentResolver resolver = this.camera.contentResolver;
      // degree is an out-parameter that ImageManager fills, and its first element becomes the
      // return value.
      this.savedUri = ImageManager.saveImage(FileUtils.imageDir, str, jpeg, degree);
      this.camera.statusText = FileUtils.imageDir + str;
      i = degree[0];
    }
    catch (Exception e)
    {
      this.savedUri = null;
      String str = "Exception while compressing image." + e.getMessage();
      MakeupApp.checkFlagN();
    }
    return i;
  }

  final int saveCompressedImage(byte[] jpeg, int index)
  {
    int i = 0;
    try
    {
      long l = System.currentTimeMillis();
      // The index suffix keeps files named from the same timestamp apart; for example, index 3
      // gives name_3.jpg.
      String str = this.camera.createImageFileName(l) + "_" + index + ".jpg";
      int[] degree = new int[1];
      ContentResolver resolver = this.camera.contentResolver;
      this.savedUri = ImageManager.saveImage(FileUtils.imageDir, str, jpeg, degree);
      this.camera.statusText = FileUtils.imageDir + str;
      i = degree[0];
    }
    catch (Exception e)
    {
      String str = "Exception while compressing image." + e.getMessage();
      MakeupApp.checkFlagN();
    }
    return i;
  }

  public final Uri getSavedUri()
  {
    return this.savedUri;
  }

  public final void saveAndOpenPreview(byte[] jpeg)
  {
    if (jpeg == null)
    {
      MakeupApp.checkFlagN();
      return;
    }
    saveJpegFile(jpeg);
    // A failed save sends message 3 to mainHandler instead of opening the review screen.
    if (this.savedUri == null)
    {
      this.camera.mainHandler.sendEmptyMessage(3);
      return;
    }
    this.camera.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", this.camera.captureController.getSavedUri()));
    String str = this.camera.statusText;
    try
    {
      // Waits 200 ms after the media scan broadcast before stopping the timer and opening the
      // review screen.
      Thread.sleep(200L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    this.camera.cancelTimer();
    this.camera.pauseFocusSound();
    // Camera settings and capture mode are stored before the review activity starts.
    CameraPrefs.saveCameraSettings(this.camera, this.camera.cameraParameters, this.camera.captureMode);
    Intent intent = new Intent();
    intent.putExtra("captureImageName", str);
    intent.setClass(this.camera, CaptureViewActivity.class);
    this.camera.startActivity(intent);
    this.camera.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
  }

  /**
   * Skipped while paused or when previewState is 2; the captureStartTime set here is what
   * ShutterTimingCallback measures against.
   */
  public final void takePicture()
  {
    if ((this.camera.paused) || (this.camera.previewState == 2))
      return;
    this.camera.captureStartTime = System.currentTimeMillis();
    this.camera.previewState = 2;
    if (this.camera.camera == null)
      return;
    int j;
    // A lastOrientation of -1 means no orientation is known, so rotation 0 is used. Otherwise a
    // back camera mounted at 90 and held at 90 gives (90+90)%360=180. A front camera at 270 held
    // at 90 gives (270-90+360)%360=180, where the +360 keeps the result non-negative.
    if (this.camera.lastOrientation != -1)
    {
      android.hardware.Camera.CameraInfo cameraInfo = CameraHolder.getInstance().getCameraInfos()[MakeupApp.cameraId];
      // front-facing cameras rotate the opposite way
      if (cameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT)
        j = (cameraInfo.orientation - this.camera.lastOrientation + 360) % 360;
      else
        j = (cameraInfo.orientation + this.camera.lastOrientation) % 360;
    }
    else
    {
      j = 0;
    }
    // On the listed devices with camera 1, flagY records whether the rotation is 90 or 270.
    if (((MakeupApp.isHtcX515d()) || (MakeupApp.isHtcSensation())) && (MakeupApp.cameraId == 1))
    {
      if ((j != 270) && (j != 90))
        MakeupApp.flagY = false;
      else
        MakeupApp.flagY = true;
    }
    this.camera.cameraParameters.setRotation(j);
    // Camera 0 picks its size with chooseSize(false), and camera 1 does so only on the listed
    // device with true. A null size list returns without capturing.
    if (!MakeupApp.isHtcT329t())
    {
      if (MakeupApp.cameraId == 0)
      {
        List<android.hardware.Camera.Size> sizes = this.camera.cameraParameters.getSupportedPictureSizes();
        if (sizes == null)
          return;
        android.hardware.Camera.Size size = CameraPrefs.chooseSize(sizes, false);
        if (size != null)
          this.camera.cameraParameters.setPictureSize(size.width, size.height);
      }
      else if (MakeupApp.isHtcIncredible())
      {
        List<android.hardware.Camera.Size> sizes = this.camera.cameraParameters.getSupportedPictureSizes();
        if (sizes == null)
          return;
        android.hardware.Camera.Size size = CameraPrefs.chooseSize(sizes, true);
        if (size != null)
          this.camera.cameraParameters.setPictureSize(size.width, size.height);
      }
    }
    // Parameters are applied before takePicture so that the rotation and size hold for this shot.
    this.camera.camera.setParameters(this.camera.cameraParameters);
    this.camera.camera.takePicture(this.camera.shutterListener, this.camera.timerListener, this.camera.focusListener, new PictureTakenCallback(this.camera));
  }
}
