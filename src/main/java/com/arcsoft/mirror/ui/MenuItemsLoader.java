package com.arcsoft.mirror.ui;

import java.util.List;

// This class processes the styles menu items in the background and then
// posts a refresh of the menu bar.
final class MenuItemsLoader implements Runnable {
	final MenuBar menuBar;
	/** The reloaded styles menu items information. */
	final List items;

	MenuItemsLoader(final MenuBar menuBar, final List items) {
		this.menuBar = menuBar;
		this.items = items;
	}

	/**
	 * Items are cast to MenuStyleItem, so the list must hold only MenuStyleItem elements. The refresh is
	 * posted only after every download request has been issued.
	 */
	public final void run() {
		// Request downloading for every item that is not enabled.
		for (int index = 0; index < items.size(); index++) {
			final MenuStyleItem item = (MenuStyleItem) items.get(index);
			if (!item.available) {
				MenuBar.startStyleDownload(menuBar, item);
			}
		}
		// Post a task to the ui thread handler to perform necessary UI
		// refreshing on the menu bar.
		menuBar.uiHandler.post(new MenuPostLoadTask(this));
	}
}
