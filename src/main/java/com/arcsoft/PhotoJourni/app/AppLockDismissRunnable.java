/*
 * Turns the app lock on and returns the lock screen to its intro view. It shows introLayout, hides
 * patternLayout, sets uiMode to 1 and then rebuilds the views.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class AppLockDismissRunnable
  implements Runnable
{
  final AppLockActivity activity;
  
  AppLockDismissRunnable(AppLockActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    this.activity.lockState.enableLock();
    this.activity.introLayout.setVisibility(View.VISIBLE);
    this.activity.patternLayout.setVisibility(View.GONE);
    // uiMode 1 goes with the intro layout shown, unlike mode 3 in AppLockSetupListener.
    this.activity.uiMode = 1;
    this.activity.initViews();
  }
}
