package com.arcsoft.mirror.ui;

import android.view.MotionEvent;
import android.view.View;

// This class removes pending messages of the menu bar when a menu item is touched.
/* package */final class MenuItemTouchListener implements View.OnTouchListener {
	final MenuItemView itemView;
	final MenuBar menuBar;

	MenuItemTouchListener(final MenuItemView menuItemView,
			final MenuBar menuBar) {
		this.itemView = menuItemView;
		this.menuBar = menuBar;
	}

	// Occurs when a touch event is dispatched to a view.
	public final boolean onTouch(final View v, final MotionEvent event) {
		// A press cancels any pending message 10 on the menu bar's handler.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			itemView.menuBar.handler
					.removeMessages(10);
		}
		// Returning false leaves the event unconsumed, so the click listener still fires.
		return false;
	}
}
