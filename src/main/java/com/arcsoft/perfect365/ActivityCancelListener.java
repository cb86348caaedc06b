package com.arcsoft.perfect365;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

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
    // Cancelling is handled like pressing Back, with a null event.
    this.activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
  }
}
