/*
 * On click, hides the soft keyboard from messageEdit's window when that field exists, sets the
 * owner's viewState to 4 and opens the folder picker.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class KeyboardHideClick implements View.OnClickListener {
    final ShareFragment owner;

    KeyboardHideClick(ShareFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        InputMethodManager inputMgr = (InputMethodManager) ((Activity) this.owner.host).getSystemService("input_method");
        if (this.owner.messageEdit != null) {
            // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, so a keyboard shown with SHOW_FORCED
            // stays up.
            inputMgr.hideSoftInputFromWindow(this.owner.messageEdit.getWindowToken(), 2);
        }
        // viewState changes before openFolderPicker runs, so that call already sees 4.
        this.owner.viewState = 4;
        this.owner.openFolderPicker();
    }
}
