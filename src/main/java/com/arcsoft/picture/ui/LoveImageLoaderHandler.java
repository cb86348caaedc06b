/*
 * Runs the view's preload for its current range on the looper's thread.
 */
package com.arcsoft.picture.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class LoveImageLoaderHandler extends Handler
{
  final LoveImageListView view;

  public LoveImageLoaderHandler(LoveImageListView view, Looper looper)
  {
    super(looper);
    this.view = view;
  }

  public final void requestLoad()
  {
    sendEmptyMessage(101);
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 101:
      // Dropping queued duplicates collapses a burst of requests into one preload, which reads the
      // latest range values.
      removeMessages(message.what);
      LoveImageListView.preloadRange(this.view, this.view.rangeStart, this.view.rangeEnd, this.view.pendingScroll);
      break;
    default:
      break;
    }
  }
}
