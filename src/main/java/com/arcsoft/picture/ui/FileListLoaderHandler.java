/*
 * Handler bound to the background loader looper that collapses bursts of load requests.
 * requestLoad posts message 101; handling it first removes any queued duplicates, then runs
 * FileListView.preloadRange with the view's latest range and scroll delta.
 */
package com.arcsoft.picture.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class FileListLoaderHandler extends Handler
{
  final FileListView view;

  public FileListLoaderHandler(FileListView view, Looper looper)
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
      removeMessages(message.what);
      FileListView.preloadRange(this.view, this.view.rangeStart, this.view.rangeEnd, this.view.pendingScroll);
      break;
    default:
      break;
    }
  }
}
