/*
 * Animation listener that redraws the owning FileListView once an animation ends, so the last
 * frame's state is painted; the start and repeat callbacks do nothing.
 */
package com.arcsoft.picture.ui;

import android.view.animation.Animation;

final class FileListAnimationListener
  implements Animation.AnimationListener
{
  final FileListView view;

  FileListAnimationListener(FileListView view)
  {
    this.view = view;
  }
  
  @Override
  public final void onAnimationEnd(Animation animation)
  {
    this.view.invalidate();
  }
  
  @Override
  public final void onAnimationRepeat(Animation animation) {}
  
  @Override
  public final void onAnimationStart(Animation animation) {}
}
