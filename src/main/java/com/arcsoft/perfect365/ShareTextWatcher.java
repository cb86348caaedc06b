/*
 * While activity.limitEnabled is set, cuts the text to ShareEditActivity.textLimit characters
 * after each change. The remaining count appears as "remaining/limit" in remindTextView, red after
 * a cut and dark grey otherwise.
 */
package com.arcsoft.perfect365;

import android.text.Editable;
import android.text.TextWatcher;

final class ShareTextWatcher implements TextWatcher {
    final ShareEditActivity activity;

    ShareTextWatcher(ShareEditActivity curAct) {
        activity = curAct;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (activity.limitEnabled) {
            if (editable.length() > ShareEditActivity.textLimit) {
                // E.g. with a limit of 140 and 150 characters, the last 10 are deleted and the
                // reminder reads 0/140. The delete and setText re-enter this method at the limit
                // and take the else branch, so the red set below is the colour that remains.
                editable.delete(ShareEditActivity.textLimit, editable.length());
                activity.writeEditText.setText(editable);
                // setText moves the cursor to the start, so it is put back at the end.
                activity.writeEditText.setSelection(editable.length());
                if (activity.remindTextView != null) {
                    activity.remindTextView.setTextColor(0xffff0000);
                    activity.remindTextView.setText(ShareEditActivity.textLimit - editable.length() + "/" + ShareEditActivity.textLimit);
                }
            } else {
                if (activity.remindTextView != null) {
                    activity.remindTextView.setTextColor(0xff333333);
                    activity.remindTextView.setText(ShareEditActivity.textLimit - editable.length() + "/" + ShareEditActivity.textLimit);
                }
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
