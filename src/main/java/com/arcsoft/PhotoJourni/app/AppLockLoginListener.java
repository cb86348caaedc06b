/*
 * Dialog callback for the lock screen. Only the positive button acts: it opens LoginActivity with
 * request code 18, the same code AppLockToggleListener uses. The negative and neutral buttons do
 * nothing.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Intent;

import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class AppLockLoginListener
  implements DialogCallback
{
  final AppLockActivity activity;
  
  AppLockLoginListener(AppLockActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onNegative() {}
  
  @Override
  public final void onNeutral() {}
  
  @Override
  public final void onPositive()
  {
    Intent loginIntent = new Intent();
    loginIntent.setClass(this.activity, LoginActivity.class);
    this.activity.startActivityForResult(loginIntent, 18);
  }
}
