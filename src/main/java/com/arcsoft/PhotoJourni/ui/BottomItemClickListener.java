/*
 * Handles a tap on a bottom-bar icon: it finds the tapped view's position in
 * NewActionBarBottom.buttonIds, moves the selected icon from the old position to that one, and
 * reports the item's action id to the bar's listener.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.View;

final class BottomItemClickListener implements View.OnClickListener
{
    final NewActionBarBottom bottomBar;
    final BottomItemView       itemView;
    final BottomItem           item;
    
    BottomItemClickListener(final NewActionBarBottom bottomBar, final BottomItemView itemView, final BottomItem item) {
        super();
        this.bottomBar = bottomBar;
        this.itemView = itemView;
        this.item = item;
    }
    
    @Override
    public final void onClick(final View view) {
        // Stays 0 when the view's id is not in buttonIds, so an unknown view selects the first
        // button.
        int index = 0;
        for (int i = 0; i < NewActionBarBottom.buttonIds.length; ++i) {
            if (NewActionBarBottom.buttonIds[i] == this.itemView.getId()) {
                index = i;
                break;
            }
        }
        // The icon swap and the notification happen only when a listener is set; the old icon is
        // reset before selectedIndex is overwritten, because after the assignment the old position
        // is lost.
        if (this.bottomBar.listener != null) {
            ((BottomItemView)this.bottomBar.itemsLayout.findViewById(NewActionBarBottom.buttonIds[this.bottomBar.selectedIndex])).setImageResource(NewActionBarBottom.iconsNormal[this.bottomBar.selectedIndex]);
            this.bottomBar.selectedIndex = index;
            this.itemView.setImageResource(NewActionBarBottom.iconsSelected[this.bottomBar.selectedIndex]);
            this.bottomBar.listener.onAction(this.item.actionId);
        }
    }
}
