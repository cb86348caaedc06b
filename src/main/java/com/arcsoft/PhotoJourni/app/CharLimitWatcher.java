/*
 * Caps the owner's messageEdit at 117 characters and shows the remaining count in a separate
 * TextView. onTextChanged reads the editor's text. Over the cap, it cuts the excess just before
 * the cursor, or keeps only the first 117 characters, and rewrites the field. Otherwise it writes
 * 117 minus the length into textView. beforeTextChanged strips the limitText prefix when a
 * deletion starts inside it.
 */
package com.arcsoft.PhotoJourni.app;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.TextView;

final class CharLimitWatcher implements TextWatcher {
    final ShareFragment owner;
    final TextView textView;
    final String limitText;
    /**
     * These persist between callbacks only as scratch values; onTextChanged always recomputes
     * lastLength, and overflow only in the over-cap branch.
     */
    private int lastLength = 0;
    private int overflow = 0;

    CharLimitWatcher(ShareFragment fragment, TextView textView, String limitText) {
        this.owner = fragment;
        this.textView = textView;
        this.limitText = limitText;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        String text = s.toString();
        // Fires only for a pure deletion (after == 0) that starts strictly inside the prefix, for
        // example at start 3 with a 5-character limitText. The field then becomes the text after
        // its first limitText.length() characters.
        if (text.contains(this.limitText) && start > 0 && start < this.limitText.length() && after == 0) {
            this.owner.messageEdit.setText(text.substring(this.limitText.length()));
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        this.lastLength = this.owner.messageEdit.length();
        Editable et = this.owner.messageEdit.getText();
        this.lastLength = et.length();
        if (this.lastLength > 117) {
            int position = Selection.getSelectionStart(et);
            String mEditString = et.toString();
            this.overflow = this.lastLength - 117;
            // Example: at length 120 with the cursor at 50, the overflow is 3 and 50 - 3 = 47 lies
            // in [0,117). The new text is text[0,47) + text[50,end), dropping the 3 characters
            // just before the cursor. A negative result, or one of 117 or more, keeps the first
            // 117 characters instead.
            String nstr = (position - (this.lastLength - 117) >= 117 || position - (this.lastLength - 117) < 0) ? mEditString.substring(0, 117) : mEditString.substring(0, position - (this.lastLength - 117)) + mEditString.substring(position, mEditString.length());
            this.owner.messageEdit.setText(nstr);
            Editable newEt = this.owner.messageEdit.getText();
            int newLength = newEt.length();
            // The cursor moves back by the overflow, clamped to the new end. For example, 50 - 3
            // puts it at 47.
            Selection.setSelection(newEt, position - this.overflow >= newLength ? newEt.length() : position - this.overflow >= 0 ? position - this.overflow : 117);
            return;
        }
        // The counter shows the characters left; for example, 100 typed characters gives "17".
        this.textView.setText("" + (117 - this.lastLength));
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
