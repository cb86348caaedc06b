/*
 * Shows the focusing, focused or failed icon as the view background through the focus transition
 * callbacks, and clears it when hiding ends.
 */
package com.arcsoft.mirror.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.arcsoft.perfect365yi.R;

public class FocusIndicatorView extends View implements TransitionListener {
    public FocusIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setIndicatorDrawable(int id) {
        setBackgroundDrawable(getResources().getDrawable(id));
    }

    @Override
    public final void onShowStart() {
        setIndicatorDrawable(R.drawable.mi_ic_focus_focusing);
    }

    @Override
    public final void onShowEnd() {
        setIndicatorDrawable(R.drawable.mi_ic_focus_focused);
    }

    @Override
    public final void onHideStart() {
        setIndicatorDrawable(R.drawable.mi_ic_focus_failed);
    }

    @Override
    public final void onHideEnd() {
        setBackgroundDrawable(null);
    }
}
