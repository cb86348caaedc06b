/*
 * Plain holder for one captured JPEG, its location, size, capture time and display size, while it
 * waits in PictureSaveThread's queue.
 */
package com.arcsoft.mirror;

import android.location.Location;

final class CloudTask
{
  byte[] data;
  Location location;
  int width;
  int height;
  long timestamp;
  int displaySize;

  private CloudTask()
  {
  }

  CloudTask(byte unused)
  {
    this();
  }
}
