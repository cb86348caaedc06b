/*
 * Idle handler that calls MediaStoreWriter.flush once the message queue goes idle. Returning false
 * removes it after that single run.
 */
package com.arcsoft.mirror;

import android.os.MessageQueue;

import com.arcsoft.mirror.common.MediaStoreWriter;

final class IdleQueueHandler
  implements MessageQueue.IdleHandler
{
  final CameraActivity activity;

  IdleQueueHandler(CameraActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean queueIdle()
  {
    MediaStoreWriter.flush();
    return false;
  }
}
