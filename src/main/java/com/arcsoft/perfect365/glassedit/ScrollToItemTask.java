/*
 * Scrolls the color strip horizontally to position times itemWidth; for example, position 3 with
 * 80-pixel items scrolls to x 240.
 */
package com.arcsoft.perfect365.glassedit;

final class ScrollToItemTask implements Runnable
{
	final HairColorPanel panel;
	final int position;
	final int itemWidth;

    ScrollToItemTask(HairColorPanel panel, int position, int itemWidth)
	{
		this.panel = panel;
        this.position = position;
        this.itemWidth = itemWidth;
	}

    @Override
	public final void run()
	{
		this.panel.scrollView.scrollTo(position * this.itemWidth, 0);
	}
}
