package com.arcsoft.mirror.ui;

import android.view.View;

// This class is used to handle click event on menu items.
/* package */final class MenuItemClickListener implements View.OnClickListener {
	final MenuItemView itemView;
	final MenuBar menuBar;

	MenuItemClickListener(final MenuItemView menuItemView,
			final MenuBar menuBar) {
		// The row's key is read when the click happens, not when the listener is made.
		this.itemView = menuItemView;
		this.menuBar = menuBar;
	}

	// Occurs when a view is clicked.
	public final void onClick(final View v) {
		// Select the style of the clicked item.
		itemView.menuBar.setSelectedStyle(itemView.key);
	}
}
