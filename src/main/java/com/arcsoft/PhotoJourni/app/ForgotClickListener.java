/*
 * Each click builds a fresh confirmation dialog with the lock-pattern forget strings and hands its
 * answer to AppLockLoginListener, which decides what follows.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.ui.ActionDialog;

/**
 * The intro page's forgot button asks before leaving for login through AppLockLoginListener.
 */
final class ForgotClickListener implements View.OnClickListener {
  final AppLockActivity activity;

  ForgotClickListener(AppLockActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    ActionDialog dialog = new ActionDialog(activity);
    // The strings are resolved through the activity, so they follow its current locale.
    dialog.setDialogTitle(activity.getString(StringRes.lock_pattern_forget_title));
    dialog.setPositiveText(activity.getString(StringRes.lock_pattern_forget_positive));
    dialog.setNegativeText(activity.getString(StringRes.lock_pattern_forget_negative));
    dialog.setCallback(new AppLockLoginListener(activity));
    dialog.show();
  }
}
