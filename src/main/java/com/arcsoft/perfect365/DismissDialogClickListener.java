package com.arcsoft.perfect365;

import android.view.View;

final class DismissDialogClickListener
  implements View.OnClickListener
{
  final BaseActivity activity;
  
  DismissDialogClickListener(BaseActivity paramBaseActivity)
  {
    this.activity = paramBaseActivity;
  }
  
  public final void onClick(View paramView)
  {
    // Only the dialog is dismissed; the activity stays open.
    this.activity.dialog.dismiss();
  }
}
