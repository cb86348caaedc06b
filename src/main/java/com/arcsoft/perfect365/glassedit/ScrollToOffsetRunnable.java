/*
 * Posted by scrollToIndex; smoothly scrolls the strip to scrollOffset as read when run executes.
 */
package com.arcsoft.perfect365.glassedit;

final class ScrollToOffsetRunnable implements Runnable {
	final StyleListView owner;

	ScrollToOffsetRunnable(StyleListView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.scrollView.smoothScrollTo(owner.scrollOffset, 0);
	}

}
