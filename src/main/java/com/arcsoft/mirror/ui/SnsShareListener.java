package com.arcsoft.mirror.ui;

/**
 * Listener notified when the download button of a pattern is clicked.
 */
public interface SnsShareListener {

	/**
	 * Called when the download button of a category is clicked.
	 * 
	 * @param category
	 *            The tag of the category.
	 */
	void onSnsShare(String category);
}
