package com.arcsoft.PhotoJourni.ui;

import android.view.View;

/**
 * Passes its fixed index to onAction, not an action id. A tap is ignored while no listener is set.
 */
final class TopItemIndexClickListener implements View.OnClickListener
{
    final NewActionBarTop topBar;
    final int              index;
    
    TopItemIndexClickListener(final NewActionBarTop topBar, final int index) {
        super();
        this.topBar = topBar;
        this.index = index;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.topBar.listener != null) {
            this.topBar.listener.onAction(this.index);
        }
    }
}
