/*
 * Runs ImageManager cleanup once when the message queue goes idle; returning false removes the
 * handler afterwards.
 */
package com.arcsoft.perfect365camera;

import android.os.MessageQueue;

final class IdleImageCleanupHandler
  implements MessageQueue.IdleHandler
{
  final Camera camera;

  IdleImageCleanupHandler(Camera camera)
  {
    this.camera = camera;
  }

  public final boolean queueIdle()
  {
    ImageManager.cleanUp();
    return false;
  }
}
