/*
 * Click handler for NewActionBarTopEx that reports IdRes.secondaryAction to the bar's listener and
 * does nothing when no listener is set.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.View;

import com.arcsoft.PhotoJourni.IdRes;

final class TopBarExSecondaryClickListener implements View.OnClickListener
{
    final NewActionBarTopEx topBarEx;
    
    TopBarExSecondaryClickListener(final NewActionBarTopEx topBarEx) {
        super();
        this.topBarEx = topBarEx;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.topBarEx.listener != null) {
            this.topBarEx.listener.onAction(IdRes.secondaryAction);
        }
    }
}
