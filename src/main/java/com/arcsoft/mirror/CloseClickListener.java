/*
 * Close-button handler that logs a close-click event through UserManager under the mirror and
 * home-key category strings, then finishes the activity.
 */
package com.arcsoft.mirror;

import android.view.View;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;

final class CloseClickListener
  implements View.OnClickListener
{
  final CameraActivity activity;

  CloseClickListener(CameraActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    UserManager.logEvent(this.activity.getString(R.string.flurry_mirror), this.activity.getString(R.string.home_key_category), this.activity.getString(R.string.flurry_close_click));
    this.activity.finish();
  }
}
