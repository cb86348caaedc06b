package com.arcsoft.widget;

/**
 * Receives the flip direction: 0 for the previous page, 1 for the next.
 */
public abstract interface PageChangeListener {
	public abstract void onPageChanged(int i);
}
