/*
 * Builds the vertical list of rows shown in the bottom bar's overflow menu. Each addItem call
 * appends an optional divider and a horizontal row holding a BottomItemView icon and a text label.
 * It wires the whole row to BottomItemRowClickListener so a tap anywhere on it reports the item's
 * action id.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.thumbcache.DensityUtil;

final class BottomItemRow extends LinearLayout
{
    final NewActionBarBottom bottomBar;
    
    public BottomItemRow(final NewActionBarBottom bottomBar, final Context context) {
        this(bottomBar, context, (byte)0);
    }
    
    private BottomItemRow(final NewActionBarBottom bottomBar, final Context context, final byte unusedFlag) {
        super(context, null);
        this.bottomBar = bottomBar;
        // 1 is LinearLayout.VERTICAL, so rows stack top to bottom.
        this.setOrientation(1);
        this.setBackgroundResource(DrawableRes.menuBackground);
    }
    
    public final void addItem(final int imageRes, final int textRes, final int actionId) {
        // every row after the first is preceded by a divider
        if (this.bottomBar.overflowCount > 0) {
            final ImageView imageView = new ImageView(this.getContext());
            imageView.setImageResource(DrawableRes.menuDivider);
            this.addView(imageView, new LinearLayout.LayoutParams(-1, -2));
        }
        final LinearLayout linearLayout = new LinearLayout(this.getContext());
        linearLayout.setBackgroundResource(DrawableRes.menuBackground);
        linearLayout.setOrientation(0);
        // -1 is MATCH_PARENT; with weight 1.0 every row takes an equal share of the menu's height.
        this.addView(linearLayout, new LinearLayout.LayoutParams(-1, -1, 1.0f));
        final BottomItem item = new BottomItem(this.bottomBar, imageRes, textRes, actionId);
        final BottomItemView bottomItemView = new BottomItemView(this.bottomBar, this.getContext());
        bottomItemView.setItem(item);
        final LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(-2, -2);
        // Margins are converted from dp so the icon keeps the same physical offset on every screen
        // density.
        iconParams.topMargin = DensityUtil.dpToPx(15);
        iconParams.leftMargin = DensityUtil.dpToPx(15);
        linearLayout.addView(bottomItemView, iconParams);
        final TextView textView = new TextView(this.getContext());
        textView.setText(textRes);
        textView.setTextColor(-16777216);
        final LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
        textParams.leftMargin = DensityUtil.dpToPx(10);
        textParams.topMargin = DensityUtil.dpToPx(20);
        linearLayout.addView(textView, textParams);
        // The listener goes on the row layout rather than the icon, so a tap on the label counts
        // too.
        linearLayout.setOnClickListener(new BottomItemRowClickListener(this, item));
    }
}
