/*
 * Draws a frame drawable over the image of an ImageView. The frame's bounds are computed lazily in
 * onDraw and cleared by onSizeChanged, so the frame always fills the current size, and it follows
 * the view's drawable state.
 */
package com.arcsoft.mirror.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.arcsoft.perfect365yi.R;

public class PatternImageView extends ImageView {
    
    private Drawable frame;
    private Rect bounds = new Rect();

    public PatternImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frame = getResources().getDrawable(R.drawable.mi_pattern_frame);
        frame.setCallback(this);
    }
    
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (frame != null) {
            int[] state = getDrawableState();
            // Forwards pressed, selected and similar states so the frame can show its matching
            // state.
            frame.setState(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect b = bounds;
        // An empty rect marks bounds that still need computing; onSizeChanged empties it, so the
        // frame is resized only once after each size change.
        if (b.isEmpty()) {
            b.set(0, 0, getWidth(), getHeight());
            frame.setBounds(b);
        }
        frame.draw(canvas);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.setEmpty();
    }
    
    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, invalidations from the frame through the callback set in the constructor
        // would not redraw the view.
        return super.verifyDrawable(who) || (who == frame);
    }
}
