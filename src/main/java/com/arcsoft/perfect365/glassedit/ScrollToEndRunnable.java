/*
 * Posted by scrollToIndex for the engine's last style; scrolls the strip to its right end.
 */
package com.arcsoft.perfect365.glassedit;

import android.view.View;

final class ScrollToEndRunnable implements Runnable {
	final StyleListView owner;

	ScrollToEndRunnable(StyleListView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.scrollView.fullScroll(View.FOCUS_RIGHT);
	}

}
