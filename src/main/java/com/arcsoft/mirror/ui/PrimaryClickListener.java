package com.arcsoft.mirror.ui;

import android.view.View;

/**
 * Forwards clicks to the effect bar's apply listener.
 *
 */
final class PrimaryClickListener implements View.OnClickListener {
    /** Holds a reference to the enclosing effect bar. */
    final EffectBar bar;
    
    /**
     * A PrimaryClickListener object.
     * @param bar the bar
     */
    PrimaryClickListener(final EffectBar bar) {
        this.bar = bar;
    }
    
    /**
     * {@inheritDoc}
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        // Clicks that arrive before an effect listener is set are dropped without notice.
        if (null != bar.effectListener) {
            bar.effectListener.apply();
        }
    }
}
