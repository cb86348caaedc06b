/*
 * Timer task that toggles the soft keyboard through the context's InputMethodManager, passing 0 as
 * show flags and 2 as hide flags; it runs on the Timer's thread.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {
    final Context context;
    final ShareFragment owner;

    ShowKeyboardTask(ShareFragment fragment, Context context) {
        this.owner = fragment;
        this.context = context;
    }

    @Override
    public final void run() {
        ((InputMethodManager) this.context.getSystemService("input_method")).toggleSoftInput(0, 2);
    }
}
