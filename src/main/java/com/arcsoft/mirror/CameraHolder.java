/*
 * Process-wide holder for one open android.hardware.Camera. open() opens or reconnects the
 * requested camera and counts the caller in lockCount; unlock() stops the preview, lowers the
 * count and releases the device once the count reaches zero. Message 1, sent on a private
 * HandlerThread and handled by BoxDownloadSource, calls releaseIfIdle later, and open() cancels
 * it. The constructor scans the cameras once, caching their CameraInfo entries and the first
 * back-facing and front-facing ids.
 */
package com.arcsoft.mirror;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;

public final class CameraHolder
{
  private static CameraHolder instance;
  private Camera camera;
  private Camera.Parameters parameters;
  private long releaseTime = 0L;
  /**
   * Counts open() calls not yet matched by unlock(). It is package-visible so BoxDownloadSource
   * can check it before releasing.
   */
  int lockCount = 0;
  private int openedId = -1;
  private int backId = -1;
  private int frontId = -1;
  private final Handler handler;
  private int cameraCount;
  private Camera.CameraInfo[] cameraInfos;

  private CameraHolder()
  {
    HandlerThread thread = new HandlerThread("CameraHolder");
    thread.start();
    this.handler = new BoxDownloadSource(this, thread.getLooper());
    try
    {
      this.cameraCount = Camera.getNumberOfCameras();
      this.cameraInfos = new Camera.CameraInfo[this.cameraCount];
      // facing 0 is CAMERA_FACING_BACK and 1 is CAMERA_FACING_FRONT. The first camera of each kind
      // wins, and a kind that is absent keeps -1.
      for (int i = 0; i < this.cameraCount; i++)
      {
        this.cameraInfos[i] = new Camera.CameraInfo();
        Camera.getCameraInfo(i, this.cameraInfos[i]);
        if ((this.backId == -1) && (this.cameraInfos[i].facing == 0))
          this.backId = i;
        if ((this.frontId == -1) && (this.cameraInfos[i].facing == 1))
          this.frontId = i;
      }
    }
    catch (Exception e)
    {
      // Any failure while querying leaves the holder reporting zero cameras, null infos, and no
      // back or front id.
      this.cameraCount = 0;
      this.cameraInfos = null;
      this.backId = -1;
      this.frontId = -1;
    }
  }

  public static synchronized CameraHolder getInstance()
  {
    if (instance == null)
      instance = new CameraHolder();
    return instance;
  }

  /**
   * Releases the device and clears the cached parameters and id, unless releaseTime is still
   * ahead; then it reposts message 1 for the remaining milliseconds. The else branch needs camera
   * to be non-null.
   */
  final synchronized void releaseIfIdle()
  {
    long now = System.currentTimeMillis();
    if (now < this.releaseTime)
    {
      this.handler.sendEmptyMessageDelayed(1, this.releaseTime - now);
    }
    else
    {
      this.camera.release();
      this.camera = null;
      this.parameters = null;
      this.openedId = -1;
    }
  }

  public final synchronized Camera open(int cameraId)
    throws CameraHardwareException
  {
    // Asking for a different id closes the current device first, so only one camera is held at a
    // time.
    if ((this.camera != null) && (this.openedId != cameraId))
    {
      this.camera.release();
      this.camera = null;
      this.openedId = -1;
    }
    if (this.camera == null)
    {
      try
      {
        String s = "open camera " + cameraId;
        this.camera = Camera.open(cameraId);
        this.openedId = cameraId;
      }
      catch (RuntimeException e)
      {
        throw new CameraHardwareException(e);
      }
      this.parameters = this.camera.getParameters();
    }
    else
    {
      // When the same camera is already open, it is reconnected and the parameters cached at first
      // open are applied again.
      try
      {
        this.camera.reconnect();
      }
      catch (IOException e)
      {
        throw new CameraHardwareException(e);
      }
      this.camera.setParameters(this.parameters);
    }
    // Each successful open counts one user and cancels any pending delayed release.
    this.lockCount++;
    this.handler.removeMessages(1);
    this.releaseTime = 0L;
    return this.camera;
  }

  public final int getCameraCount()
  {
    return this.cameraCount;
  }

  public final Camera.CameraInfo[] getCameraInfos()
  {
    return this.cameraInfos;
  }

  /**
   * Does nothing when no camera is open. Otherwise the preview stops on every unlock, and the
   * device is released only when the last user leaves.
   */
  public final synchronized void unlock()
  {
    if (this.camera == null)
      return;
    this.lockCount--;
    this.camera.stopPreview();
    if (this.lockCount == 0)
      releaseIfIdle();
  }

  public final int getBackCameraId()
  {
    return this.backId;
  }

  public final int getFrontCameraId()
  {
    return this.frontId;
  }
}
