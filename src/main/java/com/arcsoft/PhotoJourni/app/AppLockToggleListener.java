/*
 * Toggles the app lock from a click. If the lock is on, it is turned off. If not, a null
 * cloudToken shows the prompt dialog, a signed-in user gets the lock turned on, and anyone else is
 * sent to LoginActivity with request code 18.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Intent;
import android.view.View;

import com.arcsoft.PhotoJourni.thumbcache.AppConfig;

final class AppLockToggleListener
  implements View.OnClickListener
{
  final AppLockActivity activity;
  
  AppLockToggleListener(AppLockActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v)
  {
    if (this.activity.lockState.isLockEnabled()) {
      com.flurry.android.a.a("AppLock - close");
      this.activity.lockState.disableLock();
      this.activity.initViews();
    } else if (this.activity.cloudToken == null) {
      this.activity.showPromptDialog();
    } else {
      // Turning the lock on needs a signed-in user; otherwise login is requested first.
      if (AppConfig.isSignedIn())
      {
        this.activity.lockState.enableLock();
        this.activity.initViews();
      }
      else
      {
        Intent loginIntent = new Intent();
        loginIntent.setClass(this.activity, LoginActivity.class);
        this.activity.startActivityForResult(loginIntent, 18);
      }
    }
  }
}
