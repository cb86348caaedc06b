package com.arcsoft.perfect365.glassedit;

/**
 * Runnable that scrolls the HorizontalScrollView to bring the specified
 * list item into view. Posted with {@link android.view.View#post(Runnable)}.
 *
 * The scroll position is calculated as: {@code index * itemWidth}.
 */
final class ScrollToItemRunnable implements Runnable {
	/** Back-reference to the owning HairStyleBar. */
	final HairStyleBar owner;

	/** Index of the item to scroll to. */
	final int position;

	/** Width of a single item in pixels. */
	final int itemWidth;

	ScrollToItemRunnable(HairStyleBar owner, int position, int itemWidth) {
		this.owner = owner;
		this.position = position;
		this.itemWidth = itemWidth;
	}

	@Override
	public final void run() {
		// Reads owner.scrollView when run. Position 3 with itemWidth 80 scrolls to x = 240. Throws
		// if releaseViews ran first.
		owner.scrollView.scrollTo(position * itemWidth, 0);
	}
}
