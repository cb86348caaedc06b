/*
 * Image view that shows a BottomItem's icon and keeps the item so click handlers can reach its
 * action id.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.widget.ImageView;

final class BottomItemView extends ImageView
{
    final NewActionBarBottom bottomBar;
    public BottomItem                 item;
    
    public BottomItemView(final NewActionBarBottom bottomBar, final Context context) {
        super(context);
        this.bottomBar = bottomBar;
    }
    
    public final void setItem(final BottomItem item) {
        this.item = item;
        // -1 marks an item with no icon; the view's current image is then left unchanged.
        if (this.item.imageRes != -1) {
            this.setImageResource(this.item.imageRes);
        }
    }
}
