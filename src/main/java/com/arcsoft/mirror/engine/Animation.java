/*
 * Wraps a native animation engine: the constructor creates the native object, and each public
 * method forwards to a private native method. Status-returning calls become booleans, with only a
 * zero status meaning success. recycle destroys the native object, and finalize calls recycle
 * again when the instance is collected.
 */
package com.arcsoft.mirror.engine;

public class Animation {
    /**
     * Never assigned in Java code here; it is left to the native methods, starting with
     * nativeCreate in the constructor.
     */
    private long mNativeInstance;

    public Animation(int format)
    {
        // Engine builds its instance with format 0.
        nativeCreate(format);
    }

    @Override
    protected void finalize()
    {
        recycle();

        try
        {
            super.finalize();
        }
        catch(Throwable ex)
        {
            ex.printStackTrace();
        }
    }

    public long getCurrentPosition()
    {
        return nativeGetCurrentPosition();
    }
    private final native long nativeGetCurrentPosition();

    public boolean process(byte[] buffer, int width, int height, int orient, FaceInfo faceInfo)
    {
        // nativeProcess returns a long status; 0 maps to true and any nonzero value maps to false.
        return nativeProcess(buffer, width, height, orient, faceInfo) == 0;
    }
    private final native long nativeProcess(byte[] buffer, int width, int height, int orient, FaceInfo faceInfo);

    public void recycle()
    {
        nativeDestroy();
    }
    private final native void nativeCreate(int format);
    private final native void nativeDestroy();

    public void reset()
    {
        nativeReset();
    }
    private final native void nativeReset();

    public void seekTo(long msec)
    {
        nativeSeekTo(msec);
    }
    private final native void nativeSeekTo(long msec);

    public void start(String path, String file[], boolean repeat)
    {
        nativeStart(path, file, repeat);
    }
    private final native void nativeStart(String path, String file[], boolean repeat);

    public long startRecord()
    {
        return nativeStartRecord();
    }
    private final native long nativeStartRecord();

    public void stop()
    {
        nativeStop();
    }
    private final native void nativeStop();

    public void stopRecord()
    {
        nativeStopRecord();
    }
    private final native void nativeStopRecord();
}
