package com.arcsoft.mirror.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Cancels the menu's pending message 10 when the menu is touched.
 *
 */
final class MenuTouchListener implements View.OnTouchListener {
    /** A reference to the containing menu bar. */
    final MenuBar menu;
    
    /**
     * A MenuTouchListener object.
     * @param menu the menu bar
     */
    MenuTouchListener(final MenuBar menu) {
        this.menu = menu;
    }
    
    /**
     * {@inheritDoc}
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        // Any press on the menu removes queued message 10. Returning false lets the touch go on to
        // normal handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            menu.handler.removeMessages(10);
        }
        return false;
    }
}
