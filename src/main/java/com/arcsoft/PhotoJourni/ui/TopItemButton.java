/*
 * Text button for a top-bar overflow entry, styled with the action-bar text appearance and the
 * menu background.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.widget.Button;

import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.StyleRes;

final class TopItemButton extends Button
{
    final NewActionBarTop topBar;
    
    public TopItemButton(final NewActionBarTop topBar, final Context context) {
        super(context);
        this.topBar = topBar;
        this.setTextAppearance(context, StyleRes.actionBarButtonText);
        this.setBackgroundResource(DrawableRes.menuBackground);
        this.setClickable(true);
    }
    
    public final void setItem(final TopItem topItem) {
        // Text is set only for a real resource id; -1, the value TopItem's constructor gives,
        // leaves the button without text, and setSingleLine keeps a longer label on one line.
        if (topItem.textRes != -1) {
            this.setText(topItem.textRes);
            this.setSingleLine();
        }
    }
}
