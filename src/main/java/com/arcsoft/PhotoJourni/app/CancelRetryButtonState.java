/*
 * Enum of label and enabled pairs for the cancel and retry button. Gone holds -1 in place of a
 * string resource id.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.StringRes;

enum CancelRetryButtonState
{
  Cancel(android.R.string.cancel, true),
  CancelDisabled(android.R.string.cancel, false),
  Retry(StringRes.retryLabel, true),
  RetryDisabled(StringRes.retryLabel, false),
  /**
   * The -1 is not a resource id, so it cannot be used as a label.
   */
  Gone(-1, false);
  
  private CancelRetryButtonState(int labelRes, boolean enabled)
  {
    this.labelRes = labelRes;
    this.enabled = enabled;
  }
  
  final boolean enabled;
  final int labelRes;
}
