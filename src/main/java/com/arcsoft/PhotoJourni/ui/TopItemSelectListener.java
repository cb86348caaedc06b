/*
 * Click handler that reports its TopItem's action id to the top bar's listener and does nothing
 * when no listener is set.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.View;

final class TopItemSelectListener implements View.OnClickListener
{
    final NewActionBarTop topBar;
    final TopItem              item;
    
    TopItemSelectListener(final NewActionBarTop topBar, final TopItem item) {
        super();
        this.topBar = topBar;
        this.item = item;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.topBar.listener != null) {
            this.topBar.listener.onAction(this.item.actionId);
        }
    }
}
