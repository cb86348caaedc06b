/*
 * Enum of label and enabled pairs for the continue and confirm button, each with an enabled and a
 * disabled form.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.StringRes;

enum ContinueConfirmButtonState
{
  Continue(StringRes.continueLabel, true),
  ContinueDisabled(StringRes.continueLabel, false),
  Confirm(StringRes.confirmLabel, true),
  ConfirmDisabled(StringRes.confirmLabel, false),
  /**
   * Ok is the only state with no disabled form.
   */
  Ok(android.R.string.ok, true);
  
  private ContinueConfirmButtonState(int labelRes, boolean enabled)
  {
    this.labelRes = labelRes;
    this.enabled = enabled;
  }
  
  final boolean enabled;
  final int labelRes;
}
