/*
 * Opens the email suggestion drop-down as soon as the field gains focus, and does nothing when
 * focus is lost. The cast assumes the listener is attached only to an AutoCompleteTextView.
 */
package com.arcsoft.perfect365;

import android.view.View;
import android.widget.AutoCompleteTextView;

final class EmailFocusListener implements View.OnFocusChangeListener {

    final SignInActivity activity;

    EmailFocusListener(final SignInActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        final AutoCompleteTextView etView = (AutoCompleteTextView) v;
        if (hasFocus) {
            etView.showDropDown();
        }
    }
}
