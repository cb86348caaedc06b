package com.arcsoft.PhotoJourni.app;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the template text from being shortened by putting back the characters just deleted.
 */
final class FeedBackTextWatcher implements TextWatcher {
    final FeedBackActivity activity;
    final String template;

    FeedBackTextWatcher(FeedBackActivity activity, String template) {
        this.activity = activity;
        this.template = template;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // A deletion reports count 0, so as many template characters as are missing are put back
        // at editStart. Example: template "Hi: ", delete at 2, ":" is reinserted. The insert calls the
        // watcher again, and it stops once the length matches the template.
        if (s.toString().length() < this.template.length()) {
            int missing = this.template.length() - s.toString().length();
            String replayFixString = this.template.substring(this.activity.editStart, this.activity.editStart + missing);
            s.insert(this.activity.editStart, replayFixString);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        this.activity.editStart = start;
        this.activity.editEnd = start + count;
    }
}
