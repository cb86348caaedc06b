package com.arcsoft.perfect365;

import android.app.Activity;
import android.content.DialogInterface;

public final class ActivityCancelListener
  implements DialogInterface.OnCancelListener
{
  Activity activity;
  
  public ActivityCancelListener(Activity paramActivity)
  {
    this.activity = paramActivity;
  }
  
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    // Cancelling is handled like pressing Back (key code 4, KEYCODE_BACK), with a null event.
    this.activity.onKeyDown(4, null);
  }
}
