package com.arcsoft.perfect365camera;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.arcsoft.perfect365.CaptureViewActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.FileUtils;

import java.util.List;

/**
 * Saves captured JPEGs under FileUtils.imageDir, keeps the last Uri and sets camera.statusText to
 * the full path.
 */
final class PictureSaver
{
  private Uri savedUri;
  final Camera camera;

  private PictureSaver(Camera paramCamera)
  {
    this.camera = paramCamera;
  }

  PictureSaver(Camera paramCamera, byte paramByte)
  {
    this(paramCamera);
  }

  /**
   * The name is createImageFileName of the current time plus .jpg; returns the int ImageManager stores in
   * arrayOfInt, or 0 when saving throws.
   */
  private int saveJpegFile(byte[] paramArrayOfByte)
  {
    int i = 0;
    try
    {
      long l = System.currentTimeMillis();
      String str = this.camera.createImageFileName(l) + ".jpg";
      int[] arrayOfInt = new int[1];
      ContentResolver localContentResolver = this.camera.contentResolver;
      this.savedUri = ImageManager.saveImage(FileUtils.imageDir, str, paramArrayOfByte, arrayOfInt);
      this.camera.statusText = FileUtils.imageDir + str;
      i = arrayOfInt[0];
    }
    catch (Exception localException)
    {
      this.savedUri = null;
      String str = "Exception while compressing image." + localException.getMessage();
      MakeupApp.checkFlagN();
    }
    return i;
  }

  /**
   * Burst variant naming files <name>_N.jpg, so shot 3 gives _3.jpg; a failure returns 0 and keeps
   * the previous savedUri.
   */
  final int saveCompressedImage(byte[] paramArrayOfByte, int paramInt)
  {
    int i = 0;
    try
    {
      long l = System.currentTimeMillis();
      String str = this.camera.createImageFileName(l) + "_" + paramInt + ".jpg";
      int[] arrayOfInt = new int[1];
      ContentResolver localContentResolver = this.camera.contentResolver;
      this.savedUri = ImageManager.saveImage(FileUtils.imageDir, str, paramArrayOfByte, arrayOfInt);
      this.camera.statusText = FileUtils.imageDir + str;
      i = arrayOfInt[0];
    }
    catch (Exception localException)
    {
      String str = "Exception while compressing image." + localException.getMessage();
      MakeupApp.checkFlagN();
    }
    return i;
  }

  public final Uri getSavedUri()
  {
    return this.savedUri;
  }

  /**
   * Null data is ignored. The scan broadcast reads captureController's Uri, so this instance must
   * be that controller.
   */
  public final void saveAndOpenPreview(byte[] paramArrayOfByte)
  {
    if (paramArrayOfByte == null)
    {
      MakeupApp.checkFlagN();
      return;
    }
    saveJpegFile(paramArrayOfByte);
    if (this.savedUri == null)
    {
      this.camera.mainHandler.sendEmptyMessage(3);
      return;
    }
    this.camera.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", this.camera.captureController.getSavedUri()));
    String str = this.camera.statusText;
    try
    {
      // Sleeps 200 ms on the calling thread; an interrupt is only printed and does not abort.
      Thread.sleep(200L);
    }
    catch (InterruptedException localInterruptedException)
    {
      localInterruptedException.printStackTrace();
    }
    this.camera.cancelTimer();
    this.camera.pauseFocusSound();
    CameraPrefs.saveCameraSettings(this.camera, this.camera.cameraParameters, this.camera.captureMode);
    Intent localIntent = new Intent();
    localIntent.putExtra("captureImageName", str);
    localIntent.setClass(this.camera, CaptureViewActivity.class);
    this.camera.startActivity(localIntent);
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
    // A value of -1 means no orientation yet and gives 0. Otherwise a back sensor at 90 with 270
    // gives 0, and a front sensor at 270 with 90 gives 180.
    if (this.camera.lastOrientation != -1)
    {
      android.hardware.Camera.CameraInfo localCameraInfo = CameraHolder.getInstance().getCameraInfos()[MakeupApp.cameraId];
      // front-facing cameras rotate the opposite way
      if (localCameraInfo.facing == 1)
        j = (localCameraInfo.orientation - this.camera.lastOrientation + 360) % 360;
      else
        j = (localCameraInfo.orientation + this.camera.lastOrientation) % 360;
    }
    else
    {
      j = 0;
    }
    if (((MakeupApp.isHtcX515d()) || (MakeupApp.isHtcSensation())) && (MakeupApp.cameraId == 1))
    {
      if ((j != 270) && (j != 90))
        MakeupApp.flagY = false;
      else
        MakeupApp.flagY = true;
    }
    this.camera.cameraParameters.setRotation(j);
    if (!MakeupApp.isHtcT329t())
    {
      if (MakeupApp.cameraId == 0)
      {
        List<android.hardware.Camera.Size> localList2 = this.camera.cameraParameters.getSupportedPictureSizes();
        // A null size list aborts the capture before setParameters or takePicture.
        if (localList2 == null)
          return;
        android.hardware.Camera.Size localSize = CameraPrefs.chooseSize(localList2, false);
        if (localSize != null)
          this.camera.cameraParameters.setPictureSize(localSize.width, localSize.height);
      }
      else if (MakeupApp.isHtcIncredible())
      {
        List<android.hardware.Camera.Size> localList1 = this.camera.cameraParameters.getSupportedPictureSizes();
        if (localList1 == null)
          return;
        android.hardware.Camera.Size localSize = CameraPrefs.chooseSize(localList1, true);
        if (localSize != null)
          this.camera.cameraParameters.setPictureSize(localSize.width, localSize.height);
      }
    }
    // Rotation and picture size only take effect once setParameters is called here.
    this.camera.camera.setParameters(this.camera.cameraParameters);
    this.camera.camera.takePicture(this.camera.shutterListener, this.camera.timerListener, this.camera.focusListener, new PictureTakenCallback(this.camera));
  }
}
