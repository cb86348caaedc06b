/*
 * Lays out children in a grid of fixed cells of itemWidth by itemHeight, centering each child in
 * its cell and wrapping to a new row when a row is full. onMeasure bounds every child by the cell
 * size and reports a width of columnCount cells and a height of one or two rows. onLayout then
 * takes the column count from the width it actually receives. setItemWidth and setItemHeight must
 * be given positive sizes before layout, since both passes depend on them and onLayout divides by
 * itemWidth.
 */
package com.arcsoft.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * LinearLayout that lays out its children row by row in cells of a fixed size
 */
public class FixGridLayout extends LinearLayout
{

	private int itemWidth;

	private int itemHeight;

	int columnCount = 3;

	public FixGridLayout(final Context context)
	{
		super(context);
	}

	public FixGridLayout(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public FixGridLayout(final Context context, final AttributeSet attrs,
			final int defStyle)
	{
		super(context, attrs, defStyle);
	}



	public final void setItemWidth(final int width)
	{
		itemWidth = width;
		requestLayout();
	}

	public final void setItemHeight(final int height)
	{
		itemHeight = height;
		requestLayout();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	@Override
	protected void onLayout(final boolean changed, final int l, final int t,
			final int r, final int b)
	{
		final int iWidth = itemWidth;
		final int iHeight = itemHeight;
		// When the width is narrower than one cell, columns is 0 and col >= -1 holds for every
		// child, so each child starts its own row.
		int columns = (r - l) / iWidth;
		if (columns < 0)
			columns = 1;

		int y = 0;
		int x = 0;
		int col = 0;
		final int c = getChildCount();

		for (int i = 0; i < c; ++i)
		{
			final View v = getChildAt(i);
			final int cw = v.getMeasuredWidth();
			final int ch = v.getMeasuredHeight();
			// With 100 by 100 cells, an 80 by 60 child gets offsets 10 and 20, so in the second
			// column it is laid out at (110, 20, 190, 80).
			final int lOffset = (iWidth - cw) / 2;
			final int tOffset = (iHeight - ch) / 2;
			final int l1 = x + lOffset;
			final int t1 = y + tOffset;
			final int r1 = l1 + cw;
			final int b1 = t1 + ch;
			v.layout(l1, t1, r1, b1);

			// With 300 pixels and 100-pixel cells, columns is 3, so children 0 to 2 fill the first
			// row and child 3 starts at (0, 100).
			if (col >= columns - 1)
			{
				// Reached end of row, start a new one
				col = 0;
				x = 0;
				y += iHeight;
			} else
			{
				++col;
				x += iWidth;
			}
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec)
	{
		// initialize variables
		final int iWidth = itemWidth;
		final int iHeight = itemHeight;
		int measuredHeight = 0;
		// AT_MOST specs bound every child by the cell size, so the centering offsets in onLayout
		// are computed against children no larger than a cell.
		final int iWidthSpec = MeasureSpec.makeMeasureSpec(iWidth,
				MeasureSpec.AT_MOST);
		final int iHeightSpec = MeasureSpec.makeMeasureSpec(iHeight,
				MeasureSpec.AT_MOST);
		final int c = getChildCount();
		for (int i = 0; i < c; ++i)
		{
			final View v = getChildAt(i);
			v.measure(iWidthSpec, iHeightSpec);
		}

		// one row when the children fit into a single row, otherwise two rows
		measuredHeight += (c < columnCount + 1) ? 1 * itemHeight : 2
				* itemHeight;
		// With columnCount 3, three children give a height of itemHeight and seven give 2 times
		// itemHeight. resolveSize then limits the requested width and height to the parent's
		// specs.
		setMeasuredDimension(
				resolveSize(iWidth * columnCount, widthMeasureSpec),
				resolveSize(measuredHeight, heightMeasureSpec));
	}
}
