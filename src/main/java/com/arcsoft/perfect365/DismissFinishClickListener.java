/*
 * Finishes the user info activity and then dismisses its dialog when the attached view is tapped.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class DismissFinishClickListener
  implements View.OnClickListener
{
  final UserInfoActivity activity;
  
  DismissFinishClickListener(UserInfoActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    this.activity.finish();
    this.activity.dialog.dismiss();
  }
}
