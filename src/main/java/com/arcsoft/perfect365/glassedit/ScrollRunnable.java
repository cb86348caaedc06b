/*
 * Scrolls the palette's scrollView to x = position × itemWidth, for example 2 × 129 = 258.
 * scrollToSelected posts it to run later.
 */
package com.arcsoft.perfect365.glassedit;

final class ScrollRunnable implements Runnable
{
    ScrollRunnable(ColorPalette palette, int position, int itemWidth)
    {
        this.owner = palette;
        this.position = position;
        this.itemWidth = itemWidth;
    }

    final ColorPalette owner;
    final int position;
    final int itemWidth;

    @Override
    public final void run()
    {
        owner.scrollView.scrollTo(position * itemWidth, 0);
    }
}
