/*
 * Click handler that switches the lock screen to its action layout. It sets uiMode 3, hides the
 * intro and pattern layouts, and builds a fresh GestureLockController on actionLayout.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class AppLockSetupListener
  implements View.OnClickListener
{
  final AppLockActivity activity;
  
  AppLockSetupListener(AppLockActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v)
  {
    // Mode 3 shows only the action layout.
    this.activity.uiMode = 3;
    this.activity.introLayout.setVisibility(View.GONE);
    this.activity.patternLayout.setVisibility(View.GONE);
    this.activity.actionLayout.setVisibility(View.VISIBLE);
    // A new controller is made on each click, and the activity is set as its callback right after
    // construction.
    this.activity.lockCallback = new GestureLockController(this.activity, this.activity.actionLayout, false);
    this.activity.lockCallback.setCallback(this.activity);
  }
}
