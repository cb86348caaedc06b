/*
 * Confirms the username dialog. An empty username shows a toast and finishes the activity;
 * otherwise progress is shown and the user info is submitted. The dialog is dismissed in both
 * cases.
 */
package com.arcsoft.perfect365;

import android.view.View;

import com.arcsoft.perfect365yi.R;

final class UsernameConfirmClickListener
  implements View.OnClickListener
{
  final UserInfoActivity activity;
  
  UsernameConfirmClickListener(UserInfoActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    if (this.activity.username.equals(""))
    {
      this.activity.showToast(this.activity.getString(R.string.username_empty));
      this.activity.active = false;
      this.activity.finish();
    }
    else
    {
      this.activity.showProgress(null);
      this.activity.submitUserInfo();
    }
    this.activity.dialog.dismiss();
  }
}
