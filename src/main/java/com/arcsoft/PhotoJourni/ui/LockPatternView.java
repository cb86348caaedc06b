/*
 * Keeps the drawn pattern as an ordered list of distinct PatternCells built from touch events.
 * ACTION_DOWN clears the list, each MOVE adds the cells hit by its batched history points and by
 * its current point, and UP hands the listener a copy. inProgress records whether onLoadStart has
 * fired for the current stroke. Hit testing and drawing share one layout: the padded area split
 * into three equal columns and three equal rows. A state save keeps the cells as row * 3 + column
 * and the mode as its ordinal.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The 3x3 grid the lock pattern is drawn on. The listener hears onLoadStart when a pattern starts,
 * onItemsLoaded with the cells when the finger lifts, and onLoadFinished when the pattern is
 * cleared.
 */
public class LockPatternView extends View {

	public enum DisplayMode {
		Correct, Wrong
	}

	private DataCallback listener;
	private final ArrayList<PatternCell> pattern = new ArrayList<PatternCell>();
	private DisplayMode displayMode = DisplayMode.Correct;
	/**
	 * While input is off, touch events return false and the view leaves them unconsumed.
	 */
	private boolean inputEnabled = true;
	private boolean inProgress = false;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public final void init() {
		setClickable(true);
		paint.setStrokeWidth(6f);
	}

	public final void setOnPatternListener(DataCallback listener) {
		this.listener = listener;
	}

	/**
	 * Clears the pattern without notifying anyone; clearPattern does the same and then sends
	 * onLoadFinished.
	 */
	public final void resetState() {
		pattern.clear();
		inProgress = false;
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	public final void clearPattern() {
		resetState();
		if (listener != null) {
			listener.onLoadFinished();
		}
	}

	public final void enableInput() {
		inputEnabled = true;
	}

	public final void disableInput() {
		inputEnabled = false;
	}

	public final void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	private float cellWidth() {
		// For example, a width of 330 with 15 padding on each side gives cells 100 wide, so
		// centerX(1) is 15 + 1.5 * 100 = 165.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + (column + 0.5f) * cellWidth();
	}

	private float centerY(int row) {
		return getPaddingTop() + (row + 0.5f) * cellHeight();
	}

	/**
	 * A touch hits a cell inside a third of the cell size from its centre.
	 */
	private PatternCell hitCell(float x, float y) {
		// The test is a square box rather than a circle: with 100-pixel cells a point counts if it
		// is within 33.3 of a centre on both axes. The boxes never overlap, so the first hit in
		// row-major order is the only one.
		float radius = Math.min(cellWidth(), cellHeight()) / 3f;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				if (Math.abs(x - centerX(column)) <= radius && Math.abs(y - centerY(row)) <= radius) {
					return new PatternCell(row, column);
				}
			}
		}
		return null;
	}

	private void addCell(PatternCell cell) {
		// No cell is ever added twice, which keeps the list valid for drawing and for saving.
		if (cell == null || pattern.contains(cell)) {
			return;
		}
		// A line across the middle of a row, column or diagonal takes the dot it passes.
		if (!pattern.isEmpty()) {
			PatternCell last = pattern.get(pattern.size() - 1);
			// The midpoint is a grid cell only when both the row sum and the column sum are even.
			// From (0,0) to (2,2) it adds (1,1); from (0,0) to (0,1) the column sum is 1, so
			// nothing is added.
			if ((last.getRow() + cell.getRow()) % 2 == 0 && (last.getColumn() + cell.getColumn()) % 2 == 0) {
				PatternCell middle = new PatternCell((last.getRow() + cell.getRow()) / 2,
						(last.getColumn() + cell.getColumn()) / 2);
				if (!pattern.contains(middle)) {
					pattern.add(middle);
				}
			}
		}
		pattern.add(cell);
		// onLoadStart fires on the first cell added, not on touch down, so a down on empty space
		// stays silent until a move reaches a cell.
		if (!inProgress) {
			inProgress = true;
			if (listener != null) {
				listener.onLoadStart();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new touch starts a fresh pattern without sending onLoadFinished.
			resetState();
			addCell(hitCell(event.getX(), event.getY()));
			break;
		case MotionEvent.ACTION_MOVE:
			// History points are taken oldest first, so a fast swipe still picks up the cells it
			// crossed between events.
			for (int i = 0; i < event.getHistorySize(); i++) {
				addCell(hitCell(event.getHistoricalX(i), event.getHistoricalY(i)));
			}
			addCell(hitCell(event.getX(), event.getY()));
			break;
		case MotionEvent.ACTION_UP:
			// An UP with no cell hit reports nothing. The listener gets a copy, so a later reset
			// does not empty the list it was given.
			if (inProgress) {
				inProgress = false;
				if (listener != null) {
					listener.onItemsLoaded(new ArrayList<PatternCell>(pattern));
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture clears the pattern and sends onLoadFinished.
			clearPattern();
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The dot radius is a sixth of the smaller cell side, half the hit radius, so a touch
		// counts a little outside the drawn dot.
		float radius = Math.min(cellWidth(), cellHeight()) / 6f;
		// Wrong mode draws with one colour and Correct with another; dots not in the pattern are
		// drawn as outlines in a third.
		int color = displayMode == DisplayMode.Wrong ? 0xffe53935 : 0xff43a047;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				// Depends on PatternCell.equals comparing row and column.
				boolean on = pattern.contains(new PatternCell(row, column));
				paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
				paint.setColor(on ? color : 0xff9e9e9e);
				canvas.drawCircle(centerX(column), centerY(row), radius, paint);
			}
		}
		paint.setColor(color);
		// Lines join consecutive cells in the order they were added, so n cells give n - 1
		// segments.
		for (int i = 1; i < pattern.size(); i++) {
			PatternCell a = pattern.get(i - 1);
			PatternCell b = pattern.get(i);
			canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()),
					centerY(b.getRow()), paint);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.cells = new int[pattern.size()];
		for (int i = 0; i < pattern.size(); i++) {
			// Cell (2,1) is saved as 7; on restore 7 / 3 = 2 and 7 % 3 = 1 give (2,1) again.
			state.cells[i] = pattern.get(i).getRow() * 3 + pattern.get(i).getColumn();
		}
		state.mode = displayMode.ordinal();
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable parcelable) {
		SavedState state = (SavedState) parcelable;
		super.onRestoreInstanceState(state.getSuperState());
		pattern.clear();
		for (int cell : state.cells) {
			pattern.add(new PatternCell(cell / 3, cell % 3));
		}
		// The mode is restored by ordinal, so reordering DisplayMode would change which mode a
		// saved state restores.
		displayMode = DisplayMode.values()[state.mode];
	}

	/**
	 * The drawn cells (row * 3 + column) and the display mode.
	 */
	static class SavedState extends View.BaseSavedState {
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		int[] cells;
		int mode;

		SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * Reads fields in the order writeToParcel writes them (the super state, then cells, then
		 * mode); the two must stay in step.
		 */
		SavedState(Parcel in, byte unused) {
			super(in);
			cells = in.createIntArray();
			mode = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeIntArray(cells);
			out.writeInt(mode);
		}
	}
}
