/*
 * Runnable that only clears the pattern drawn on the activity's pattern view.
 */
package com.arcsoft.PhotoJourni.app;

final class AppLockHideRunnable
  implements Runnable
{
  final AppLockActivity activity;
  
  AppLockHideRunnable(AppLockActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    this.activity.patternView.clearPattern();
  }
}
