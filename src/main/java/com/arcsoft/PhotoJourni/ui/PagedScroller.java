/*
 * Lays out a grid of equally sized items along one scroll axis and tracks which item positions are
 * in view. Callers set padding and gaps with setPadding, then sizes and count with setGridMetrics.
 * The total extent and the visible range are derived from those values, so later padding changes
 * need setGridMetrics or setItemCount to take effect. Scroll motion is animated by a
 * DualAxisScroller whose current X or Y is the live offset. Separately, scrollPos is the offset
 * used for hit tests, item rectangles and the visible range, and it changes only through
 * setScrollPos or scrollTo.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.arcsoft.PhotoJourni.util.MathUtils;

import java.util.ArrayList;

public class PagedScroller {
	public static int minVelocity = 0;
	public static int maxVelocity = 0;
	protected int itemWidth;
	/**
	 * In horizontal mode, bounds spans x 0 to totalExtent and the view's height below topOffset;
	 * points outside it hit no item.
	 */
	protected Rect bounds;
	/**
	 * Overscroll distances passed to fling; horizontal flings pass only overscrollStart.
	 */
	protected int overscrollStart;
	protected int itemHeight;
	public int viewWidth;
	/**
	 * Offset used for layout and hit tests; it can differ from the scroller's animated offset
	 * until setScrollPos or scrollTo is called.
	 */
	protected int scrollPos;
	protected int verticalGap;
	protected int verticalPadding;
	protected ArrayList<Integer> visiblePositions;
	protected int columns;
	protected DualAxisScroller scroller;
	protected int flingOffset;
	protected int overscrollEnd;
	protected int pendingScroll;
	protected int lastPosition;
	protected int topOffset;
	protected int firstPosition;
	protected int offset;
	protected boolean clipToBounds;
	protected boolean isAnimating;
	protected boolean vertical;
	public int itemCount;
	public int viewHeight;
	public int horizontalPadding;
	public int horizontalGap;
	/**
	 * Content length along the scroll axis in pixels, padding included; setGridMetrics and
	 * setItemCount recompute it.
	 */
	public int totalExtent;
	protected ArrayList<Integer> cachedPositions;
	protected ArrayList<Integer> recycledPositions;
	protected ArrayList<Integer> selectedPositions;

	public PagedScroller(Context context) {
		this.topOffset = 0;
		this.firstPosition = -1;
		this.lastPosition = -1;
		this.columns = 3;
		this.totalExtent = 0;
		this.overscrollStart = 0;
		this.overscrollEnd = 0;
		this.horizontalPadding = 0;
		this.verticalPadding = 0;
		this.horizontalGap = 0;
		this.verticalGap = 0;
		this.cachedPositions = new ArrayList<Integer>();
		this.flingOffset = 0;
		this.visiblePositions = new ArrayList<Integer>();
		this.recycledPositions = new ArrayList<Integer>();
		this.selectedPositions = new ArrayList<Integer>();
		this.pendingScroll = 0;
		this.clipToBounds = true;
		this.vertical = true;
		this.isAnimating = false;
		this.bounds = new Rect();
		this.scroller = new DualAxisScroller(context,
				new AccelerateDecelerateInterpolator());
		this.overscrollStart = 0;
	}

	/**
	 * Takes the gesture component along the scroll axis and negates it, truncating toward zero, so
	 * a drag of +30.7 pixels gives a delta of -30.
	 */
	public final int computeDelta(float dx, float dy) {
		float f = 0.0F;
		if (!this.vertical) {
			f = dx;
		} else {
			f = dy;
		}
		return (int) -f;
	}

	public void stopAnimation() {
		this.isAnimating = false;
	}

	public final void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * A range whose first position is not below its last collapses to 0..0; for example, first 6
	 * and last 6 store 0 and 0 unless 6..6 is already stored.
	 */
	protected void setPositionRange(int first, int last) {

		if (first == this.firstPosition && last == this.lastPosition) {
			return;
		}

		if (first < last) {
			this.firstPosition = first;
			this.lastPosition = last;
		} else {
			this.lastPosition = 0;
			this.firstPosition = 0;
		}
	}

	/**
	 * 设置画面的padding以及网格之间的间隙，
	 */
	public void setPadding(int horizontalPadding, int verticalPadding,
			int horizontalGap, int verticalGap) {
		this.verticalPadding = verticalPadding;
		this.horizontalPadding = horizontalPadding;
		this.horizontalGap = horizontalGap;
		this.verticalGap = verticalGap;
	}

	/**
	 * Stores the grid geometry, recomputes totalExtent along the scroll axis and refreshes the
	 * visible range; call setPadding first, because the extent reads the padding and gaps.
	 */
	public void setGridMetrics(int topOffset, int viewWidth, int viewHeight,
			int itemWidth, int itemHeight, int count, int columns) {
		this.topOffset = topOffset;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.itemCount = count;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		this.columns = columns;

		// 总的行数
		int rows = (itemCount + columns - 1) / columns;

		// 计算总的高度
		if (this.vertical) {
			// Rows round up, so 10 items in 3 columns make 4 rows; with padding 8, height 100 and
			// gap 4, the extent is 8 + 4 × 104 = 424, which counts the last row's gap.
			this.totalExtent = verticalPadding + rows
					* (this.itemHeight + this.verticalGap);
		} else {
			// Horizontally, each group of `columns` items stacks vertically, so the row count here
			// is the number of item columns along x; the trailing gap is dropped and bounds spans
			// the whole content.
			bounds.setEmpty();
			bounds.left = 0;
			bounds.top = topOffset;
			bounds.bottom = topOffset + viewHeight;
			this.totalExtent = this.horizontalPadding + rows
					* (this.itemWidth + this.horizontalGap) - this.horizontalGap;
			bounds.right = this.totalExtent;
		}
		updateVisibleRange();
	}

	/**
	 * An unchanged position skips the visible-range refresh unless force is set.
	 */
	public final void setScrollPos(int position, boolean force) {
		if ((force) || (this.scrollPos != position)) {
			this.scrollPos = position;
			updateVisibleRange();
		}
	}

	/**
	 * Adds the delta along the scroll axis to the scroller position and clamps the result to
	 * [min, max]. Horizontally the delta comes from dx. For example, current
	 * 100, delta 50 and range 0..120 start a scroll of 20.
	 */
	public final int consumeScroll(int dx, int dy,
			int min, int max) {
		int current;

		if (this.vertical) {
			current = this.scroller.getCurrY();
		} else {
			current = this.scroller.getCurrX();
			// Horizontally, dx is copied into dy so the shared code below works with the delta
			// along the scroll axis.
			dy = dx;
		}

		int finalPos = current + dy;
		// 将offset限制在范围之内.
		finalPos = MathUtils.clamp(finalPos, min, max);

		if (finalPos != current) {
			if (this.vertical) {
				this.scroller.startScroll(0, current, 0,
						finalPos - current);
			} else {
				this.scroller.startScroll(current, 0,
						finalPos - current, 0);
			}
		}

		// Returns the part of the delta the clamp removed: current 100, delta 50 and max 120 give
		// 30. It is 0 when the target lies within range.
		return current + dy - finalPos;
	}

	/**
	 * Uses the same extent and bounds arithmetic as setGridMetrics with the stored sizes, and
	 * columns must be non-zero. A count of 0 gives 0 rows, so the extent is just the padding
	 * vertically and the padding minus one gap horizontally.
	 */
	public final void setItemCount(int count) {
		this.itemCount = count;
		int i = (count + this.columns - 1) / this.columns;
		if (this.vertical) {
			this.totalExtent = (this.verticalPadding + i
					* (this.itemHeight + this.verticalGap));
		} else {

			// 重新设置边上
			this.bounds.setEmpty();
			this.bounds.left = 0;
			this.bounds.top = topOffset;
			this.bounds.bottom = this.topOffset + viewHeight;

			this.totalExtent = (this.horizontalPadding + i
					* (this.itemWidth + this.horizontalGap) - this.horizontalGap);

			this.bounds.right = this.totalExtent;
		}
		updateVisibleRange();
	}

	/**
	 * Starts a fling from getCurrentScroll(), with the velocity on the scroll axis and 0 on the
	 * other, passing max and the overscroll fields as limits; horizontal flings pass 0 in place of
	 * overscrollEnd.
	 */
	public final void fling(int velocity, int max) {
		int i = getCurrentScroll();
		if (this.vertical) {
			this.scroller.fling(0, i, 0, velocity, 0, max,
					this.overscrollStart, this.overscrollEnd);
		} else {
			this.scroller.fling(i, 0, velocity, 0, max, 0,
					this.overscrollStart, 0);
		}
	}

	public final boolean isVertical() {
		return this.vertical;
	}

	/**
	 * Largest scroll offset, found as the content extent minus the visible length and never
	 * negative; an extent of 424 in a 300-pixel-high view gives 124.
	 */
	public final int getScrollRange() {
		int i = this.totalExtent;
		if (this.vertical) {
			i -= this.viewHeight;
		} else {
			i -= this.viewWidth;
		}

		return (i > 0) ? i : 0;
	}

	/**
	 * Maps a view point to an item index by dividing content-space offsets by the cell pitch (item
	 * size plus gap). For example, vertically with scrollPos 200, both paddings 8, topOffset 0,
	 * 100 × 100 items, gaps of 4 and 3 columns, the point (150, 50) gives y 242 (row 2) and x 142
	 * (col 1), so index 7. Vertical results are not limited to itemCount or to the column count.
	 */
	public int getPositionForPoint(int x, int y) {
		int i;
		int j;
		int row;
		int col;
		if (this.vertical) {
			i = y + this.scrollPos - this.verticalPadding
					- this.topOffset;
			j = x - this.horizontalPadding;
		} else {
			// Horizontally, a point outside bounds, or past the content width less padding on both
			// sides, hits nothing.
			if (!this.bounds.contains(x, y)) {
				return -1;
			}

			j = x + this.scrollPos - this.horizontalPadding;
			i = y - this.verticalPadding - this.topOffset;

			if (j < 0) {
				return -1;
			}

			if (j > this.bounds.width() - 2 * this.horizontalPadding) {
				return -1;
			}
		}

		row = i / (this.itemHeight + this.verticalGap);
		col = j / (this.itemWidth + this.horizontalGap);

		if (this.vertical) {
			return row * this.columns + col;
		} else {
			// Horizontally, items fill each column from top to bottom first, so here `columns` is
			// the number of items per column.
			return row + col * this.columns;
		}
	}

	/**
	 * Counterpart of getPositionForPoint that returns the item's on-screen rectangle, shifted by
	 * scrollPos along the scroll axis. With the sizes above, index 7 is row 2, col 1, and its
	 * top-left corner is (104 + 8, 8 + 208 - 200) = (112, 16).
	 */
	public Rect getItemRect(int index) {
		int row;
		int col;

		if (this.vertical) {
			row = index / this.columns;
			col = index - row * this.columns;
		} else {
			col = index / this.columns;
			row = index - col * this.columns;
		}

		int itemX;
		int itemY;
		if (this.vertical) {
			itemX = col * (this.itemWidth + this.horizontalGap)
					+ this.horizontalPadding;
			itemY = topOffset + verticalPadding
					+ row * (this.itemHeight + this.verticalGap) - this.scrollPos;
		} else {
			itemX = col * (this.itemWidth + this.horizontalGap)
					+ this.horizontalPadding - this.scrollPos;
			itemY = topOffset + verticalPadding
					+ row * (this.itemHeight + this.verticalGap);
		}

		return new Rect(itemX, itemY, itemWidth + itemX, itemHeight + itemY);
	}

	/**
	 * Turns scrollPos into the rows (item columns when horizontal) that overlap the view, then
	 * into item positions clamped to 0..itemCount, rounding the end up so a partly shown row
	 * counts. With scrollPos 200, padding 8, pitch 104, view height 300 and 3 columns, the start
	 * row is 192 / 104 = 1 and the end row is 603 / 104 = 5, giving positions 3 to 15 before
	 * clamping.
	 */
	public void updateVisibleRange() {
		int i = this.scrollPos;
		int j = 0;
		int k = 0;
		int m = 0;
		int n = 0;
		int i1 = 0;
		int i2 = 0;

		if (this.vertical) {
			i2 = this.verticalGap + this.itemHeight;
			// A zero pitch leaves the stored range unchanged and avoids dividing by zero.
			if (i2 == 0) {
				return;
			}

			m = (i - verticalPadding) / i2;
			n = (i + viewHeight + i2 - 1) / i2;
		} else {
			i1 = this.horizontalGap + this.itemWidth;
			if (i1 == 0) {
				return;
			}

			k = (i - horizontalPadding) / i1;
			j = (i + viewWidth + i1 - 1) / i1;
		}

		if (!vertical) {
			n = j;
			m = k;
		}

		setPositionRange(Math.max(0, m * this.columns), Math.min(
				this.itemCount, n * this.columns));
	}

	public final void setOverscrollEnd(int overscrollEnd) {
		this.overscrollEnd = overscrollEnd;
	}

	public final int getFirstPosition() {
		return this.firstPosition;
	}

	/**
	 * Sets scrollPos and snaps the scroller there with a zero-length scroll; unlike setScrollPos,
	 * it does not refresh the visible range.
	 */
	public final void scrollTo(int position) {
		this.scrollPos = position;
		if (this.vertical)
			this.scroller.startScroll(this.scroller.getCurrX(), position, 0, 0);
		else
			this.scroller.startScroll(position, position, 0, 0);
	}

	public final int getLastPosition() {
		return this.lastPosition;
	}

	/**
	 * 获取当前的index在所有view中的位置
	 */
	public int getOffsetForPosition(int index) {
		int y = 0;
		int x = 0;
		// Gives the offset that brings the row holding index to the start of the view, pulled back
		// so the view never goes past the content end. For example, vertically with 3 columns,
		// index 7 is row 2 at 8 + 208 = 216; with extent 424 and view 300, 424 - 216 < 300, so the
		// result is 124.
		int row = index / this.columns;

		if (this.vertical) {
			y = verticalPadding + row * (this.itemHeight + this.verticalGap);
		} else {
			x = horizontalPadding + row * (this.itemWidth + this.horizontalGap);
		}

		if (this.vertical) {
			if ((this.totalExtent > this.viewHeight)
					&& (this.totalExtent - y < this.viewHeight)) {
				y = this.totalExtent - this.viewHeight;
			}
		} else {
			if ((this.totalExtent > this.viewWidth)
					&& (this.totalExtent - x < this.viewWidth)) {
				x = this.totalExtent - this.viewWidth;
			}
		}

		// Content that fits in the view gives 0. Both checks run in either mode, but only the one
		// for the active axis changes the returned value.
		if (this.totalExtent <= this.viewHeight)
			y = 0;
		if (this.totalExtent <= this.viewWidth)
			x = 0;

		return this.vertical ? y : x;
	}

	/**
	 * Moves only the scroller's offset, the same way scrollTo does, and leaves scrollPos
	 * unchanged.
	 */
	public final void jumpTo(int position) {
		if (this.vertical)
			this.scroller.startScroll(this.scroller.getCurrX(), position, 0, 0);
		else
			this.scroller.startScroll(position, position, 0, 0);
	}

	public final boolean isFinished() {
		return this.scroller.isFinished();
	}

	/**
	 * Sets a zero-length scroll at the current position before force-finishing, so the scroller's
	 * final position equals its current one.
	 */
	public final void stopScroll() {
		this.scroller.startScroll(this.scroller.getCurrX(),
				this.scroller.getCurrY(), 0, 0);
		this.scroller.forceFinished();
	}

	public final void finishScroll() {
		this.scroller.forceFinished();
	}

	public final int getCurrentScroll() {
		if (this.vertical)
			return this.scroller.getCurrY();
		return this.scroller.getCurrX();
	}

	public final boolean computeScroll() {
		return this.scroller.computeScrollOffset();
	}

	/**
	 * Starts a scroll from the current offset back to 0 on the scroll axis, keeps the other axis
	 * as it is, and steps the animation once.
	 */
	public final void settleScroll() {
		if (this.scroller == null)
			return;

		int startx = this.scroller.getCurrX();
		int starty = this.scroller.getCurrY();

		int distancex = -startx;
		int distancey = 0;
		if (this.vertical) {
			distancex = 0;
			distancey = -starty;
		}
		this.scroller.startScroll(this.scroller.getCurrX(),
				this.scroller.getCurrY(), distancex, distancey);
		this.scroller.computeScrollOffset();
	}
}
