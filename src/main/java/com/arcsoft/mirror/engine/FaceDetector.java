/*
 * Wraps a native face detector. The constructor creates the native object, init configures it with
 * a minimum size, a maximum size and a format, and process passes a frame buffer, its size, an
 * orientation and the caller's FaceInfo to native code. Status-returning calls become true only on
 * a zero result. recycle, which finalize also runs, destroys the native object.
 */
package com.arcsoft.mirror.engine;

public class FaceDetector {
    private long mNativeInstance;

    public FaceDetector()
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
        catch(Throwable ex)
        {
            ex.printStackTrace();
        }
    }

    public boolean init(int minSize, int maxSize, int format)
    {
        return nativeInit(minSize, maxSize, format) == 0;
    }

    public boolean process(byte[] buffer, int width, int height, int orient, FaceInfo faceInfo)
    {
        return nativeProcess(buffer, width, height, orient, faceInfo) == 0;
    }

    public void recycle()
    {
        nativeDestroy();
    }

    public void reset()
    {
        nativeReset();
    }

    public void uninit()
    {
        nativeUninit();
    }

    private final native void nativeCreate();
    private final native void nativeDestroy();
    private final native long nativeInit(int minSize, int maxSize, int format);
    private final native long nativeProcess(byte[] buffer, int width, int height, int orient, FaceInfo faceInfo);
    private final native void nativeReset();
    private final native void nativeUninit();
}
