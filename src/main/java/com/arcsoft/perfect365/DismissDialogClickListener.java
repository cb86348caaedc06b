/*
 * Closes the activity's current dialog when the attached view is tapped, leaving the activity
 * itself open.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class DismissDialogClickListener
  implements View.OnClickListener
{
  final BaseActivity activity;
  
  DismissDialogClickListener(BaseActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    this.activity.dialog.dismiss();
  }
}
