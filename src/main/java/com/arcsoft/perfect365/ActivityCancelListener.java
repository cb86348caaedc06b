package com.arcsoft.perfect365;

import android.app.Activity;
import android.content.DialogInterface;

public final class ActivityCancelListener
  implements DialogInterface.OnCancelListener
{
  Activity activity;
  
  public ActivityCancelListener(Activity activity)
  {
    this.activity = activity;
  }
  
  public final void onCancel(DialogInterface dialog)
  {
    // Cancelling is handled like pressing Back (key code 4, KEYCODE_BACK), with a null event.
    this.activity.onKeyDown(4, null);
  }
}
