/*
 * Runnable posted to the UI-thread handler so that a finished thumbnail load triggers a redraw.
 */
package com.arcsoft.picture.ui;

final class FileListRedraw
  implements Runnable
{
  final FileListView view;

  FileListRedraw(FileListView view)
  {
    this.view = view;
  }
  
  @Override
  public final void run()
  {
    this.view.invalidate();
  }
}
