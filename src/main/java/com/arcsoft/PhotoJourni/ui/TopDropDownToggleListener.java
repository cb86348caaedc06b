/*
 * Toggles the top bar's overflow popup as a drop-down under actionContainer, creating it on the
 * first click and clearing the bar's highlight after every show or hide.
 */
package com.arcsoft.PhotoJourni.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

final class TopDropDownToggleListener implements View.OnClickListener
{
    final NewActionBarTop topBar;
    
    TopDropDownToggleListener(final NewActionBarTop topBar) {
        super();
        this.topBar = topBar;
    }
    
    @Override
    public final void onClick(final View view) {
        // Size is taken only at creation: an actionContainer 48 px tall with overflowCount 3 gives
        // a 144 px popup, and later layout changes do not resize it. This listener and
        // TopMenuToggleListener both create topBar.popupWindow only when null, so whichever runs
        // first fixes its settings.
        if (this.topBar.popupWindow == null) {
            (this.topBar.popupWindow = new PopupWindow()).setFocusable(true);
            this.topBar.popupWindow.setOutsideTouchable(true);
            this.topBar.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            this.topBar.popupWindow.setWidth(this.topBar.actionContainer.getWidth());
            this.topBar.popupWindow.setHeight(this.topBar.actionContainer.getHeight() * this.topBar.overflowCount);
            this.topBar.popupWindow.setContentView(this.topBar.overflowMenu);
        }
        if (this.topBar.popupWindow.isShowing()) {
            this.topBar.popupWindow.dismiss();
            this.topBar.resetHighlight();
            return;
        }
        this.topBar.popupWindow.showAsDropDown(this.topBar.actionContainer);
        this.topBar.resetHighlight();
    }
}
