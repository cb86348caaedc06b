/*
 * Clickable image view that shows a TopItem's icon and holds the item for click handlers.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.widget.ImageView;

final class TopItemImageView extends ImageView
{
    final NewActionBarTop topBar;
    public TopItem                    item;
    
    public TopItemImageView(final NewActionBarTop topBar, final Context context) {
        super(context);
        this.topBar = topBar;
        this.setClickable(true);
    }
    
    public final void setItem(final TopItem item) {
        this.item = item;
        // -1 marks no icon, leaving the current image in place.
        if (this.item.imageRes != -1) {
            this.setImageResource(this.item.imageRes);
        }
    }
}
