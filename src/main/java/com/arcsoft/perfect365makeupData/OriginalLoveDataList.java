/*
 * Wraps a list of OriginalLoveData with add, clear, count and indexed get; getItem throws
 * IndexOutOfBoundsException for a position outside 0 to count-1.
 */
package com.arcsoft.perfect365makeupData;

import java.util.ArrayList;

public final class OriginalLoveDataList {
	private ArrayList<OriginalLoveData> items = new ArrayList<OriginalLoveData>();
	public final OriginalLoveData getItem(int position) {
		return items == null ? null : items.get(position);
	}
	public final void clearItems() {
		if (items != null) 
			items.clear();
	}
	public final void addItem(OriginalLoveData item) {
		if (items != null)
			items.add(item);
	}
	public final int getItemCount() {
		return items == null ? 0 : items.size();
	}

}
