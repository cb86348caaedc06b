/*
 * Mutable start and end bounds that belong to a TimelineGridView.
 */
package com.arcsoft.PhotoJourni.ui;

public final class RangeHolder {
	public int end;
	public int start;
	final TimelineGridView owner;

	public RangeHolder( final TimelineGridView gridView ) {
		owner = gridView;
	}
}
