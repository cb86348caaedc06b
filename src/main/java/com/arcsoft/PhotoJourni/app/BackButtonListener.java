/*
 * Click handler that forwards the click to the activity's onBackPressed, so it acts like the back
 * key.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class BackButtonListener
  implements View.OnClickListener
{
  final AutoBackupActivity activity;
  
  BackButtonListener(AutoBackupActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v)
  {
    activity.onBackPressed();
  }
}
