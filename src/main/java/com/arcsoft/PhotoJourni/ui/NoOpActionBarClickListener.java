/*
 * Click handler that does nothing, so any view it is set on takes clicks with no effect.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.View;

final class NoOpActionBarClickListener implements View.OnClickListener {

	final NewActionBar bar;

	NoOpActionBarClickListener(NewActionBar newActionBar) {
		bar = newActionBar;
	}

	public final void onClick(final View v) {}
}
