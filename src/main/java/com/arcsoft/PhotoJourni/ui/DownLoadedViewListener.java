package com.arcsoft.PhotoJourni.ui;

/**
 * Hears taps and long presses on the rows of a DownLoadedView, and when the screen holding it
 * shows or hides.
 */
public interface DownLoadedViewListener {
	public void onItemClick(int position);

	public void onItemLongClick(int position);

	public void onVisibilityChanged(boolean visible);
}
