package com.arcsoft.perfect365;

import android.view.View;

final class DismissFinishClickListener
  implements View.OnClickListener
{
  final UserInfoActivity activity;
  
  DismissFinishClickListener(UserInfoActivity paramUserInfoActivity)
  {
    this.activity = paramUserInfoActivity;
  }
  
  public final void onClick(View paramView)
  {
    // Finishes the activity, then dismisses its dialog.
    this.activity.finish();
    this.activity.dialog.dismiss();
  }
}
