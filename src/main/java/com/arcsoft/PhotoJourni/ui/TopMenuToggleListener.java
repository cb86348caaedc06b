/*
 * Toggles the top bar's overflow popup at a fixed spot near the title, creating it on the first
 * click and clearing the bar's highlight after every show or hide.
 */
package com.arcsoft.PhotoJourni.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.arcsoft.PhotoJourni.thumbcache.DensityUtil;

final class TopMenuToggleListener implements View.OnClickListener
{
    final NewActionBarTop topBar;
    
    TopMenuToggleListener(final NewActionBarTop topBar) {
        super();
        this.topBar = topBar;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.topBar.popupWindow == null) {
            (this.topBar.popupWindow = new PopupWindow()).setFocusable(true);
            this.topBar.popupWindow.setOutsideTouchable(true);
            this.topBar.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // Width is the title container plus 10 dp and height the action container's height
            // times overflowCount; both are taken once, at creation.
            this.topBar.popupWindow.setWidth(this.topBar.titleContainer.getWidth() + DensityUtil.dpToPx(10));
            this.topBar.popupWindow.setHeight(this.topBar.actionContainer.getHeight() * this.topBar.overflowCount);
            this.topBar.popupWindow.setContentView(this.topBar.overflowMenu);
        }
        if (this.topBar.popupWindow.isShowing()) {
            this.topBar.popupWindow.dismiss();
            this.topBar.resetHighlight();
            return;
        }
        // Gravity 51 is Gravity.TOP | Gravity.LEFT, so the popup sits 30 dp from the left and 75
        // dp from the top of titleContainer's window.
        this.topBar.popupWindow.showAtLocation(this.topBar.titleContainer, 51, DensityUtil.dpToPx(30), DensityUtil.dpToPx(75));
        this.topBar.resetHighlight();
    }
}
