/*
 * LinearLayout that creates an animation helper bound to itself and, once inflated, sets up an
 * array of five key point view slots.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class KeyPointBar extends LinearLayout {

    private View[] keyPoints;
    static final String TAG = KeyPointBar.class.getSimpleName();

    private ViewAnimationListener helper = null;

    public KeyPointBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new ViewAnimationListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            // All five slots start as null.
            keyPoints = new View[5];
        } catch (Resources.NotFoundException e) {
        }
    }
}
