/*
 * Stores per-type min and max limits as a list of id, min and max entries and answers lookups by
 * type id with a linear scan. Both lookups stop at the first entry with the id, so a later entry
 * with the same id is never reached. Both return -1 when no entry matches.
 */
package com.norvinex.appbooster.jar.tools;

import java.util.ArrayList;
import java.util.Iterator;

public final class af_ListTypeLimits
extends ArrayList<af_ListTypeLimits.af_TypeLimits>
{
    private static final long serialVersionUID = 4686038123174110804L;

    /**
     * With entries (3, 1, 5) and (3, 2, 8), getMinForType(3) returns 1 and getMinForType(4)
     * returns -1.
     */
    public final int getMinForType(int id)
    {
        int result = -1;
        Iterator<af_ListTypeLimits.af_TypeLimits> it = this.iterator();
        while(it.hasNext())
        {
            af_ListTypeLimits.af_TypeLimits aLimit = it.next();
            if(aLimit.getId() == id)
            {
                result = aLimit.getMin();
                break;
            }
        }
        
        return result;
    }
    
    /**
     * A stored max of -1 cannot be told apart from a missing entry.
     */
    public final int getMaxForType(int id)
    {
        int result = -1;
        Iterator<af_ListTypeLimits.af_TypeLimits> it = this.iterator();
        while(it.hasNext())
        {
            af_ListTypeLimits.af_TypeLimits aLimit = it.next();
            if(aLimit.getId() == id)
            {
                result = aLimit.getMax();
                break;
            }
        }
        
        return result;
    }

    /**
     * Fields are set only in the constructor and read through getters, so an entry does not change
     * after creation.
     */
    final static class af_TypeLimits
    {
        private int mMax;
        private int mMin;
        private int mId;

        public af_TypeLimits(af_ListTypeLimits limits, int id, int min, int max)
        {
            this.mId = id;
            this.mMin = min;
            this.mMax = max;
        }

        public final int getId()
        {
            return mId;
        }

        public final int getMax()
        {
            return mMax;
        }
    
        public final int getMin()
        {
            return mMin;
        }
    }
}
