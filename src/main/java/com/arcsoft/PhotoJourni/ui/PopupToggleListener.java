/*
 * Opens or closes NewActionBarBottom's overflow popup on each click. It builds the popup around
 * overflowMenu on the first click and reuses it afterwards. owner.busy is then set to whether the
 * popup is showing.
 */
package com.arcsoft.PhotoJourni.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.arcsoft.PhotoJourni.thumbcache.DensityUtil;

final class PopupToggleListener implements View.OnClickListener {

	final NewActionBarBottom owner;

	PopupToggleListener(NewActionBarBottom owner2) {
		owner = owner2;
	}

	public final void onClick(final View v) {
		// The size is fixed at creation: width 180 and height 72 per overflow item, each scaled by
		// DensityUtil.scaleForDensity, so 3 items give three times the scaled 72. A later change
		// to overflowCount does not resize the popup.
		if (owner.popupWindow == null) {
			owner.popupWindow = new PopupWindow(owner.overflowMenu);
			// Focusable and outside-touchable, with a background set, so a touch outside the popup
			// closes it.
			owner.popupWindow.setFocusable(true);
			owner.popupWindow.setOutsideTouchable(true);
			owner.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			owner.popupWindow.setWidth(DensityUtil.scaleForDensity(180));
			owner.popupWindow.setHeight(DensityUtil.scaleForDensity(72) * owner.overflowCount);
			owner.popupWindow.setContentView(owner.overflowMenu);
		}

		if (owner.popupWindow.isShowing()) {
			owner.popupWindow.dismiss();
			owner.busy = owner.popupWindow.isShowing();
		} else {
			owner.popupWindow.showAtLocation(owner.barLayout, 85, DensityUtil.scaleForDensity(10),
					DensityUtil.scaleForDensity(82));
			owner.busy = owner.popupWindow.isShowing();
		}
	}
}
