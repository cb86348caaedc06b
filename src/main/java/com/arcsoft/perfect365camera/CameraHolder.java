/*
 * Keeps one shared handle on the hardware camera so it can be opened, reconnected and released
 * under this object's lock. open() and release() must alternate: open needs refCount 0 and raises
 * it to 1, release needs 1 and drops it to 0, and a broken order throws AssertionError. Camera
 * parameters read on a fresh open are reapplied when the same camera is opened again. A
 * CameraHolderHandler on its own thread can carry out a postponed release, which open() cancels.
 */
package com.arcsoft.perfect365camera;

import android.os.Handler;
import android.os.HandlerThread;

import com.arcsoft.perfect365.MakeupApp;

import java.io.IOException;

public final class CameraHolder
{

    private CameraHolder()
    {
        android.os.HandlerThread handlerThread = new HandlerThread("CameraHolder");
        handlerThread.start();
        // The handler is bound to the started thread's looper, so a postponed release runs there
        // rather than on the caller's thread.
        handler = new CameraHolderHandler(this, handlerThread.getLooper());
        try
        {
            numberOfCameras = android.hardware.Camera.getNumberOfCameras();
            cameraInfos = new android.hardware.Camera.CameraInfo[numberOfCameras];
            for(int i = 0; i < numberOfCameras; i++)
            {
                cameraInfos[i] = new android.hardware.Camera.CameraInfo();
                android.hardware.Camera.getCameraInfo(i, cameraInfos[i]);
            }

        }
        catch(Exception e)
        {
            // Any failure while querying the cameras leaves the count at 0 and cameraInfos null,
            // so callers of getCameraInfos() must allow for null.
            numberOfCameras = 0;
            cameraInfos = null;
        }
    }

    /**
     * Lazily creates the single instance; synchronized on the class so two threads can't each
     * construct one and start two handler threads.
     */
    public static synchronized CameraHolder getInstance()
    {
        if(instance == null)
            instance = new CameraHolder();
        return instance;
    }

    final synchronized void releaseCameraLocked(boolean stoppreview)
    {
        CameraUtils.assertTrue(refCount == 0);
        CameraUtils.assertTrue(camera != null);
        long l = System.currentTimeMillis();
        // While the current time is before lastReleaseTime the release is postponed: message 1
        // fires after the remaining time and CameraHolderHandler retries it.
        if(l < lastReleaseTime)
        {
            handler.sendEmptyMessageDelayed(1, lastReleaseTime - l);
        } else
        {
            if(stoppreview)
                camera.release();
            camera = null;
            cameraId = -1;
        }
    }

    public final synchronized android.hardware.Camera open(int i)
        throws CameraHardwareException
    {
        CameraUtils.assertTrue(refCount == 0);
        // Asking for another camera id drops the open one first, e.g. holding 0 and asking for 1
        // releases 0 and then opens 1.
        if(camera != null && cameraId != i)
        {
            camera.release();
            camera = null;
            cameraId = -1;
        }
        if(camera == null)
        {
            try
            {
                String message = "open camera " + i;
                MakeupApp.checkFlagN();
                camera = android.hardware.Camera.open(i);
                cameraId = i;
            }
            catch(RuntimeException e)
            {
                String message = "fail to connect Camera" + e.getMessage();
                MakeupApp.checkFlagN();
                throw new CameraHardwareException(e);
            }
            // Parameters are cached only on a fresh open; the reconnect branch below puts them
            // back.
            if(camera != null)
                parameters = camera.getParameters();
        } else
        {
            // The same id is still held from an earlier open, so reconnect to it and restore the
            // cached parameters instead of opening again.
            try
            {
                camera.reconnect();
            }
            catch(IOException e)
            {
                MakeupApp.checkFlagN();
                throw new CameraHardwareException(e);
            }
            camera.setParameters(parameters);
        }
        refCount++;
        // A successful open cancels any pending delayed release, so the handler can't free the
        // camera just handed out.
        lastReleaseTime = 0L;
        handler.removeMessages(1);
        return camera;
    }

    public final synchronized void release(boolean stoppreview)
    {
        CameraUtils.assertTrue(refCount == 1);
        refCount--;
        if(stoppreview)
            camera.stopPreview();
        releaseCameraLocked(stoppreview);
    }

    public final int getNumberOfCameras()
    {
        return numberOfCameras;
    }

    public final android.hardware.Camera.CameraInfo[] getCameraInfos()
    {
        return cameraInfos;
    }

    private static CameraHolder instance;
    private long lastReleaseTime;
    private android.hardware.Camera camera;
    private int cameraId = -1;
    private android.hardware.Camera.Parameters parameters;
    private final Handler handler;
    private int numberOfCameras;
    private android.hardware.Camera.CameraInfo cameraInfos[];
    /**
     * Package-private so CameraHolderHandler can read it while holding the holder's lock.
     */
    int refCount;
}
