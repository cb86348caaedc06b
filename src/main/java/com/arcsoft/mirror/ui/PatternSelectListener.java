package com.arcsoft.mirror.ui;

/**
 * Listener notified when a pattern is clicked.
 */
public interface PatternSelectListener {

	/**
	 * Called when a pattern is selected.
	 * 
	 * @param category
	 *            The tag of pattern selected.
	 */
	void onPatternSelected(String category);
}
