/*
 * Handles a tap on an overflow-menu row: it reports the row's action id, closes the bar's popup
 * and clears the bar's selection, and does nothing when no listener is set.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.View;

final class BottomItemRowClickListener implements View.OnClickListener
{
    final BottomItemRow row;
    final BottomItem        item;
    
    BottomItemRowClickListener(final BottomItemRow row, final BottomItem item) {
        super();
        this.row = row;
        this.item = item;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.row.bottomBar.listener != null) {
            this.row.bottomBar.listener.onAction(this.item.actionId);
            // dismiss is called without a null check, so the bar's popupWindow must exist whenever
            // a row can be tapped.
            this.row.bottomBar.popupWindow.dismiss();
            this.row.bottomBar.resetSelection();
        }
    }
}
