package com.arcsoft.mirror.ui;

import android.view.View;

/**
 * Forwards clicks to the effect bar's cancel listener.
 *
 */
final class SecondaryClickListener implements View.OnClickListener {
    /** Holds a reference to the enclosing effect bar. */
    final EffectBar bar;
    
    /**
     * A SecondaryClickListener object.
     * @param bar the bar
     */
    SecondaryClickListener(final EffectBar bar) {
        this.bar = bar;
    }
    
    /**
     * {@inheritDoc}
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        // This goes to barListener, not effectListener; with no bar listener the click is ignored.
        if (null != bar.barListener) {
            bar.barListener.cancel();
        }
    }
}
