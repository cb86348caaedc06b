/*
 * Timer task that toggles the soft keyboard through the input method service, with no show flags
 * and hide flag 2 (HIDE_NOT_ALWAYS). It runs on the timer's thread, not the UI thread.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class KeyboardShowTask extends TimerTask
{
    final Context context;
    final CloudBrowseFragment owner;

    KeyboardShowTask(CloudBrowseFragment cloudBrowseFragment, Context ctx)
    {
        this.owner = cloudBrowseFragment;
        this.context = ctx;
    }

    public final void run()
    {
        ((InputMethodManager)this.context.getSystemService("input_method")).toggleSoftInput(0, 2);
    }
}
