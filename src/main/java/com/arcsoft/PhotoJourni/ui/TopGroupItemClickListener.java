/*
 * Handles a tap on a button in the top bar's overflow group: it closes the popup if it is showing,
 * then reports the item's action id.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.View;

final class TopGroupItemClickListener implements View.OnClickListener
{
    final TopItemGroup group;
    final TopItem              item;
    
    TopGroupItemClickListener(final TopItemGroup group, final TopItem item) {
        super();
        this.group = group;
        this.item = item;
    }
    
    @Override
    public final void onClick(final View view) {
        // The popup is closed even when no listener is set; the null check covers a bar whose
        // popup was never opened.
        if (this.group.topBar.popupWindow != null && this.group.topBar.popupWindow.isShowing()) {
            this.group.topBar.popupWindow.dismiss();
        }
        if (this.group.topBar.listener != null) {
            this.group.topBar.listener.onAction(this.item.actionId);
        }
    }
}
