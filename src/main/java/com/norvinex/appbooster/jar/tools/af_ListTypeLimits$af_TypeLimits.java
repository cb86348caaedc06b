package com.norvinex.appbooster.jar.tools;

final class af_ListTypeLimits$af_TypeLimits
{
    private int mMax;
    private int mMin;
    private int mId;

    /**
     * The limits argument is not stored, and min and max are kept as given with no check that min
     * <= max.
     */
    public af_ListTypeLimits$af_TypeLimits(af_ListTypeLimits limits, int id, int min, int max)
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
