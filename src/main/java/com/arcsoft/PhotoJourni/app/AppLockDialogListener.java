package com.arcsoft.PhotoJourni.app;

import android.content.Intent;

import com.arcsoft.PhotoJourni.ui.DialogCallback;

/**
 * Confirming the no-account prompt opens login with request code 20, which refreshes the account
 * id when it returns.
 */
final class AppLockDialogListener implements DialogCallback {
  final AppLockActivity activity;

  AppLockDialogListener(AppLockActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onPositive() {
    Intent loginIntent = new Intent();
    loginIntent.setClass(this.activity, LoginActivity.class);
    this.activity.startActivityForResult(loginIntent, 20);
  }

  @Override
  public final void onNegative() {}

  @Override
  public final void onNeutral() {}
}
