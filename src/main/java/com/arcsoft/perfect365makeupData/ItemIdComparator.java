/*
 * Orders HairItem objects by ascending id, using the difference of their ids.
 */
package com.arcsoft.perfect365makeupData;

import java.util.Comparator;

final class ItemIdComparator implements Comparator {
	@Override
	public final int compare(Object lhs, Object rhs) {
		return ((HairItem)lhs).getId() - ((HairItem)rhs).getId();
	}

}
