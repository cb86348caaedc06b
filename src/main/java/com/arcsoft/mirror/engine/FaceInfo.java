/*
 * Wraps a native object that the constructor creates, reset clears and recycle destroys, with
 * finalize also calling recycle. Engine pools these objects and resets each one before returning
 * it to the pool.
 */
package com.arcsoft.mirror.engine;

public class FaceInfo {
    private long mNativeInstance;

    public FaceInfo()
    {
        nativeCreate();
    }

    @Override
    protected void finalize()
    {
        recycle();

        try
        {
            super.finalize();
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
    }

    public void recycle()
    {
        nativeDestroy();
    }

    public void reset()
    {
        nativeReset();
    }

    private final native void nativeCreate();
    private final native void nativeDestroy();
    private final native void nativeReset();
}
