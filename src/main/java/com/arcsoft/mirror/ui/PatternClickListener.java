package com.arcsoft.mirror.ui;

import android.view.View;

/** Click listener that reports the pattern's category as selected. */
final class PatternClickListener implements View.OnClickListener {
	final PatternView patternView;

	PatternClickListener(final PatternView patternView) {
		this.patternView = patternView;
	}

	// Occurs when a view is clicked.
	public final void onClick(final View v) {
		// Notify the listener, if any.
		if (patternView.clickListener != null) {
			// Reports the category as read at click time. With no listener set, the click does
			// nothing.
			patternView.clickListener.onPatternSelected(patternView.category);
		}
	}
}
