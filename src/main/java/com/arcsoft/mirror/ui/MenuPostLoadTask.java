package com.arcsoft.mirror.ui;

// This class is a task to perform UI refreshing on the menu bar.
final class MenuPostLoadTask implements Runnable {
	final MenuItemsLoader loader;

	MenuPostLoadTask(final MenuItemsLoader loader) {
		this.loader = loader;
	}

	/**
	 * Runs on the UI thread through uiHandler. A cleared selection counts as a selection, so
	 * selectStyle is still called when the name is null.
	 */
	public final void run() {
		// Reload complete. Refresh menu.
		MenuBar.markReady(loader.menuBar);
		if (loader.menuBar.selectedName != null
				|| loader.menuBar.selectionCleared) {
			// Re-select current style.
			MenuBar.applySelection(loader.menuBar, loader.menuBar.selectedName,
					loader.menuBar.selectionCleared);
		} else {
			// No style is selected.
			// Select the first style.
			final MenuStyleItem item = loader.menuBar.styles.get(0);
			// Only the flag is set; no selection callback runs here.
			item.selected = true;
		}
		// Notify ui of data set changing.
		if (loader.menuBar.adapter != null) {
			// The adapter may not exist yet; the data is refreshed either way.
			loader.menuBar.adapter.notifyDataSetChanged();
		}
	}
}
