/*
 * Orders HotStyleInfo objects by their styleNo parsed as an integer, largest first;
 * HotStyleManager.getStylesByCategory sorts with it.
 */
package com.arcsoft.perfect365makeupData;

import com.arcsoft.json.HotStyleInfo;

import java.util.Comparator;

final class DescendingStyleIdComparator
    implements Comparator
{

	@Override
	public final int compare(Object lhs, Object rhs) 
	{
        HotStyleInfo lhsInfo = (HotStyleInfo)lhs;
        HotStyleInfo rhsInfo = (HotStyleInfo)rhs;
        int i = Integer.parseInt(lhsInfo.styleNo);
        int j = Integer.parseInt(rhsInfo.styleNo);
        // The operands are swapped relative to the ascending comparator: 5 against 12 gives 7, so
        // 12 comes first.
        return j - i;
    }
}
