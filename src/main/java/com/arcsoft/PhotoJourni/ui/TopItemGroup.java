/*
 * Builds the top bar's overflow menu as a vertical stack: each addItem call appends a divider and
 * a full-width TopItemButton whose tap goes to TopGroupItemClickListener with the given action id.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.arcsoft.PhotoJourni.ColorIds;
import com.arcsoft.PhotoJourni.DrawableRes;

final class TopItemGroup extends LinearLayout
{
    final NewActionBarTop topBar;
    
    public TopItemGroup(final NewActionBarTop topBar, final Context context) {
        this(topBar, context, (byte)0);
    }
    
    private TopItemGroup(final NewActionBarTop topBar, final Context context, final byte unusedFlag) {
        super(context, null);
        this.topBar = topBar;
        this.setOrientation(1);
        this.setBackgroundResource(ColorIds.accentColorId);
    }
    
    public final void addItem(final int actionId) {
        final ImageView imageView = new ImageView(this.getContext());
        imageView.setImageResource(DrawableRes.menuDivider);
        // Unlike the bottom bar's rows, a divider precedes every button, including the first.
        this.addView(imageView, new LinearLayout.LayoutParams(-1, -2));
        // Built with no icon (-1) and, from TopItem's constructor, no text.
        final TopItem topItem = new TopItem(this.topBar, -1, actionId);
        final TopItemButton topItemButton = new TopItemButton(this.topBar, this.getContext());
        topItemButton.setItem(topItem);
        // -1 is MATCH_PARENT, and weight 1.0 gives each button an equal share of the group's
        // height.
        this.addView(topItemButton, new LinearLayout.LayoutParams(-1, -2, 1.0f));
        topItemButton.setOnClickListener(new TopGroupItemClickListener(this, topItem));
    }
}
