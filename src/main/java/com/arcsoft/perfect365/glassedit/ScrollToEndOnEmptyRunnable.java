/*
 * Posted by scrollToIndex for today's look (index -2); scrolls the strip to its right end.
 */
package com.arcsoft.perfect365.glassedit;

import android.view.View;

final class ScrollToEndOnEmptyRunnable implements Runnable {
	final StyleListView owner;

	ScrollToEndOnEmptyRunnable(StyleListView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.scrollView.fullScroll(View.FOCUS_RIGHT);
	}

}
