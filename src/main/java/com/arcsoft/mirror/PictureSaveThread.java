/*
 * Background thread that saves captured JPEGs; it guards its own queue, and wait/notifyAll wakes
 * both producer and consumer. enqueue() appends a CloudTask to a list holding at most three. run()
 * takes the head, may re-render it through the activity's beautyShot, inserts it with
 * MediaStoreWriter and broadcasts the new picture. The newest picture's thumbnail reaches the UI
 * through pendingThumbnail and message 7, and shutdown() drains the list before stopping the
 * thread.
 */
package com.arcsoft.mirror;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;

import com.arcsoft.mirror.util.ImageMetrics;
import com.arcsoft.mirror.common.MediaStoreWriter;
import com.arcsoft.mirror.common.Thumbnail;

import java.util.ArrayList;

final class PictureSaveThread extends Thread
{
  private Thumbnail pendingThumbnail;
  private boolean finished;
  final CameraActivity activity;
  /**
   * Guards pendingThumbnail apart from the queue monitor, so flushThumbnail does not contend with
   * enqueue or run.
   */
  private Object thumbnailLock = new Object();
  /**
   * The head entry stays in the list while it is being saved, so size() counts the task in
   * progress.
   */
  private ArrayList<CloudTask> pending = new ArrayList<CloudTask>();

  public PictureSaveThread(CameraActivity activity)
  {
    this.activity = activity;
    start();
  }

  /**
   * Blocks until run has emptied the list, shows any waiting thumbnail, then sets finished, wakes
   * run and joins it. Interruptions are swallowed and the wait goes on.
   */
  public final void shutdown()
  {
    synchronized (this)
    {
      while (!this.pending.isEmpty())
      {
        try
        {
          wait();
        }
        catch (InterruptedException e)
        {
        }
      }
    }
    flushThumbnail();
    synchronized (this)
    {
      this.finished = true;
      notifyAll();
    }
    try
    {
      join();
    }
    catch (InterruptedException e)
    {
    }
  }

  public final void enqueue(byte[] data, Location location, int width, int height)
  {
    CloudTask task = new CloudTask((byte)0);
    task.data = data;
    // A copy of the Location is kept, so later changes to the caller's object do not reach the
    // saved picture.
    task.location = location == null ? null : new Location(location);
    task.width = width;
    task.height = height;
    task.timestamp = System.currentTimeMillis();
    // Orientation 1 is SCREEN_ORIENTATION_PORTRAIT. displaySize later sets the thumbnail's
    // sampling factor.
    if (this.activity.getRequestedOrientation() == 1)
      task.displaySize = this.activity.previewFrame.getHeight();
    else
      task.displaySize = this.activity.previewFrame.getWidth();
    synchronized (this)
    {
      // At most three pictures wait to be saved at a time.
      while (this.pending.size() >= 3)
      {
        try
        {
          wait();
        }
        catch (InterruptedException e)
        {
        }
      }
      this.pending.add(task);
      notifyAll();
    }
  }

  /**
   * Takes the waiting thumbnail and cancels any queued message 7 in one locked step. A thumbnail
   * is therefore shown at most once, whether a direct call or the UI message comes first.
   */
  public final void flushThumbnail()
  {
    Thumbnail thumbnail;
    synchronized (this.thumbnailLock)
    {
      this.activity.uiHandler.removeMessages(7);
      thumbnail = this.pendingThumbnail;
      this.pendingThumbnail = null;
    }
    if (thumbnail != null)
    {
      this.activity.lastPhoto = thumbnail;
      CameraActivity.showCaptureAnimation(this.activity, this.activity.lastPhoto.getBitmap());
    }
  }

  @Override
  public final void run()
  {
    while (true)
    {
      CloudTask task;
      synchronized (this)
      {
        // This notifyAll wakes shutdown once the list drains. The thread exits only when the list
        // is empty and finished is set.
        if (this.pending.isEmpty())
        {
          notifyAll();
          if (this.finished)
            return;
          try
          {
            wait();
          }
          catch (InterruptedException e)
          {
          }
          continue;
        }
        // Reads the head without removing it, so enqueue and shutdown still count it until its
        // save ends.
        task = this.pending.get(0);
      }
      byte[] data = task.data;
      Location location = task.location;
      int width = task.width;
      int height = task.height;
      long timestamp = task.timestamp;
      int displaySize = task.displaySize;
      byte[] processed = null;
      if (this.activity.beautyShot != null)
      {
        // Holds beautyShot's monitor from init to uninit, so the whole render runs as one unit for
        // any code that locks the same object.
        synchronized (this.activity.beautyShot)
        {
          this.activity.beautyShot.init(1);
          byte[] style;
          // Uses the loaded makeup file, or else the built-in original style asset. A null read
          // skips loadStyle.
          if (this.activity.makeupLoaded)
            style = this.activity.readBytes(this.activity.makeupPath);
          else
            style = this.activity.readBytes("asset:mirror:original.cng");
          if (style != null)
            this.activity.beautyShot.loadStyle(style);
          if ((this.activity.animationPath != null) && (this.activity.animationPosition != 0L))
            this.activity.beautyShot.setAnimation(this.activity.animationPath, this.activity.animationArgs, this.activity.animationPosition);
          Camera.CameraInfo cameraInfo = CameraHolder.getInstance().getCameraInfos()[this.activity.cameraId];
          int rotation = 0;
          // A front camera with orientation 270 and captureRotation 90 gives (270-90+360)%360 =
          // 180. A back camera with 90 and 90 gives 180. An unknown capture rotation (-1) uses 0.
          if (this.activity.captureRotation != -1)
          {
            if (cameraInfo.facing == 1)
              rotation = (cameraInfo.orientation - this.activity.captureRotation + 360) % 360;
            else
              rotation = (cameraInfo.orientation + this.activity.captureRotation) % 360;
          }
          int exifOrientation = ImageMetrics.getExifOrientation(data);
          processed = this.activity.beautyShot.processImageForJpegData(data, width, height, exifOrientation, rotation, 90, cameraInfo.facing == 1);
          this.activity.beautyShot.uninit();
        }
      }
      // Without beautyShot, or when processing returns null, the original JPEG is saved.
      if (processed == null)
        processed = data;
      String title = DisplayUtil.formatFileName(timestamp);
      int orientation = ImageMetrics.getExifOrientation(processed);
      Uri uri = MediaStoreWriter.insertImage(this.activity.contentResolver, title, timestamp, location, orientation, processed, width, height);
      if (uri != null)
      {
        boolean isLast;
        synchronized (this)
        {
          // A size of 1 means this task is the only one left, so no later picture is waiting.
          isLast = this.pending.size() <= 1;
        }
        // Only the last picture of a burst gets a thumbnail.
        if (isLast)
        {
          // Width 3264 with displaySize 1080 gives ceil(3.02) = 4, and highestOneBit keeps 4.
          // Width 2592 gives ceil(2.4) = 3, which becomes 2.
          Thumbnail thumbnail = Thumbnail.create(processed, orientation, Integer.highestOneBit((int)Math.ceil((double)width / displaySize)), uri);
          synchronized (this.thumbnailLock)
          {
            this.pendingThumbnail = thumbnail;
            this.activity.uiHandler.sendEmptyMessage(7);
          }
        }
        Context context = this.activity;
        // Both the platform new-picture action and the com.android.camera action are broadcast
        // with the image Uri. A failed insert skips the thumbnail and both broadcasts.
        context.sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE", uri));
        context.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
      }
      synchronized (this)
      {
        // Removing the task after its save frees a slot, and notifyAll wakes a blocked enqueue or
        // shutdown.
        this.pending.remove(0);
        notifyAll();
      }
    }
  }
}
