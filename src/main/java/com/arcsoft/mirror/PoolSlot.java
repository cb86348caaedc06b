package com.arcsoft.mirror;

import android.media.MediaActionSound;

/**
 * One sound of the camera: 0 shutter, 1 focus, 2 recording start, 3 recording stop.
 */
final class PoolSlot
{
  private final int index;
  private MediaActionSound sound;

  PoolSlot(int index)
  {
    this.index = index;
    this.sound = new MediaActionSound();
    this.sound.load(index);
  }

  final void acquire()
  {
    if (this.sound != null)
    {
      this.sound.play(this.index);
    }
  }

  final void recycle()
  {
    if (this.sound != null)
    {
      this.sound.release();
      this.sound = null;
    }
  }
}
