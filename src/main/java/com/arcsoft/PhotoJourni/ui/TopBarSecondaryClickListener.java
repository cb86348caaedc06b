/*
 * Click handler on a NewActionBarTop that forwards the IdRes.primaryAction id to the bar's
 * listener, ignoring the click when no listener is set.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.View;

import com.arcsoft.PhotoJourni.IdRes;

final class TopBarSecondaryClickListener implements View.OnClickListener
{
    final NewActionBarTop topBar;
    
    TopBarSecondaryClickListener(final NewActionBarTop topBar) {
        super();
        this.topBar = topBar;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.topBar.listener != null) {
            this.topBar.listener.onAction(IdRes.primaryAction);
        }
    }
}
