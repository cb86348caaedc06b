/*
 * Runnable posted to the UI-thread handler so that a finished thumbnail load redraws the view.
 */
package com.arcsoft.picture.ui;

final class LoveImageListRedraw implements Runnable
{
  final LoveImageListView view;

  LoveImageListRedraw(LoveImageListView view)
  {
    this.view = view;
  }
  
  @Override
  public final void run()
  {
    this.view.invalidate();
  }
}
