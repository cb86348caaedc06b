package com.arcsoft.mirror.ui;

import java.util.List;

// This class is a task that hands a list of menu items to the menu bar.
/* package */final class MenuItemsUpdater implements Runnable {
	final MenuBar menuBar;
	final List items;

	MenuItemsUpdater(final MenuBar menuBar, final List items) {
		this.menuBar = menuBar;
		this.items = items;
	}

	/**
	 * The list is handed over as held, with no copy made.
	 */
	public final void run() {
		// Reload.
		MenuBar.addStyles(menuBar, items);
	}
}
