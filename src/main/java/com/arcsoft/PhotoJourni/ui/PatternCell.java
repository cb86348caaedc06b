/*
 * An immutable row and column pair compared by value, so list operations such as contains find
 * equal cells.
 */
package com.arcsoft.PhotoJourni.ui;

/**
 * One dot of the 3x3 lock pattern grid, by row and column.
 */
public final class PatternCell {
	private final int row;
	private final int column;

	public PatternCell(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public final int getRow() {
		return row;
	}

	public final int getColumn() {
		return column;
	}

	@Override
	public final boolean equals(Object o) {
		return (o instanceof PatternCell) && ((PatternCell) o).row == row
				&& ((PatternCell) o).column == column;
	}

	@Override
	public final int hashCode() {
		// Each of the nine cells gets its own value from 0 to 8, the same number the lock view
		// saves it as.
		return row * 3 + column;
	}

	@Override
	public final String toString() {
		return "(row=" + row + ",clmn=" + column + ")";
	}
}
