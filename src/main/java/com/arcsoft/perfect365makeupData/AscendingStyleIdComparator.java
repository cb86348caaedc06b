package com.arcsoft.perfect365makeupData;

import com.arcsoft.json.HotStyleInfo;

import java.util.Comparator;

final class AscendingStyleIdComparator implements Comparator
{


    /**
     * Orders by styleNo parsed as int, lowest first. A non-numeric styleNo throws
     * NumberFormatException.
     */
    @Override
    public final int compare(Object obj, Object obj1)
    {
        HotStyleInfo hotstyleinfo = (HotStyleInfo)obj;
        HotStyleInfo hotstyleinfo1 = (HotStyleInfo)obj1;
        int i = Integer.parseInt(hotstyleinfo.styleNo);
        int j = Integer.parseInt(hotstyleinfo1.styleNo);
        return i - j;
    }
}
