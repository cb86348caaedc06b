package com.arcsoft.PhotoJourni.app;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Brings up the soft keyboard for the name dialog once it shows.
 */
final class DialogTimerTask extends TimerTask {
    final ShareFragment owner;
    final Context context;

    DialogTimerTask(ShareFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 2);
    }
}
