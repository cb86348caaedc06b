package com.arcsoft.mirror.ui;

import android.view.View;

/**
 * Toggles the effect bar's workspace scroll position.
 *
 */
final class ToggleClickListener implements View.OnClickListener {
    /** Holds a reference to the enclosing effect bar. */
    final EffectBar bar;
    
    /**
     * A ToggleClickListener object.
     * @param bar the bar
     */
    ToggleClickListener(final EffectBar bar) {
        this.bar = bar;
    }
    
    /**
     * {@inheritDoc}
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        // In scroll state 2 or 3 the workspace moves to minus its height; in any other state it
        // returns to 0.
        if (bar.scrollState == 2
                || bar.scrollState == 3) {
            bar.scrollBarTo(-bar.workspaceHeight);
        } else {
            bar.scrollBarTo(0);
        }
    }
}
