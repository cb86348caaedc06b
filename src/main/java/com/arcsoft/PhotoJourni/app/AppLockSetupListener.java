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
    // Mode 3 shows only the action layout. 8 is View.GONE and 0 is View.VISIBLE.
    this.activity.uiMode = 3;
    this.activity.introLayout.setVisibility(8);
    this.activity.patternLayout.setVisibility(8);
    this.activity.actionLayout.setVisibility(0);
    // A new controller is built on every tap, with the activity registered as its callback.
    this.activity.lockCallback = new GestureLockController(this.activity, this.activity.actionLayout, false);
    this.activity.lockCallback.setCallback(this.activity);
  }
}
