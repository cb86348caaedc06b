package com.arcsoft.mirror.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Invoked when an item is touched.
 *
 */
final class FrameTouchListener implements View.OnTouchListener {
    /** A reference to the containing item view. */
    final FrameItemView view;
    
    /**
     * A FrameTouchListener object.
     * @param view the containing view
     */
    FrameTouchListener(final FrameItemView view) {
        this.view = view;
    }
    
    /**
     * {@inheritDoc}
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        if (null != this.view.listener) {
            // Only the initial down calls onRequest, so one gesture makes one request.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.view.listener.onRequest();
            }
        }
        // Returning false leaves the event unconsumed, so click handling on the view still runs.
        return false;
    }
}
