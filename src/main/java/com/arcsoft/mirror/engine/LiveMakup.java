/*
 * Wraps a native makeup engine. The constructor creates it, init and loadStyle prepare it, three
 * setters pass adjustment levels, and process runs it on a frame with a FaceInfo. Status-returning
 * calls become true only on a zero result. Engine reads getOutlineMode after every style load.
 * recycle, which finalize also runs, destroys the native object.
 */
package com.arcsoft.mirror.engine;

public class LiveMakup {
    private long mNativeInstance;

    public LiveMakup()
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

    /**
     * Engine stores this value in the same field it otherwise sets to OutlineDetector's mode
     * constants.
     */
    public int getOutlineMode()
    {
        return nativeGetOutlineMode();
    }
    private final native int nativeGetOutlineMode();

    public boolean init(int format)
    {
        return nativeInit(format) == 0;
    }
    private final native long nativeInit(int format);

    /**
     * The style bytes are passed unchanged. Engine only calls this with a non-null array, because
     * it handles a null style itself.
     */
    public boolean loadStyle(byte[] zip)
    {
        return nativeLoadStyle(zip) == 0;
    }
    private final native long nativeLoadStyle(byte[] zip);

    public boolean process(byte[] buffer, int width, int height, int orient, FaceInfo faceInfo)
    {
        return nativeProcess(buffer, width, height, orient, faceInfo) == 0;
    }
    private final native long nativeProcess(byte[] buffer, int width, int height, int orient, FaceInfo faceInfo);

    public void recycle()
    {
        nativeDestroy();
    }
    private final native void nativeCreate();
    private final native void nativeDestroy();

    public void setEyeEnlargmentLevel(int level)
    {
        nativeSetEyeEnlargmentLevel(level);
    }
    private final native void nativeSetEyeEnlargmentLevel(int level);

    public void setSkinSoftenLevel(int level)
    {
        nativeSetSkinSoftenLevel(level);
    }
    private final native void nativeSetSkinSoftenLevel(int level);

    public void setSlenderFaceLevel(int level)
    {
        nativeSetSlenderFaceLevel(level);
    }
    private final native void nativeSetSlenderFaceLevel(int level);

    public void uninit()
    {
        nativeUninit();
    }
    private final native void nativeUninit();
}
