/*
 * Wraps a native beautification engine. Frame data goes in and the byte array that native code
 * produces comes back. Skin-soften, eye-enlargement and slender-face levels, an overlay frame and
 * an animation can all be adjusted. Status-returning calls become true only on a zero result.
 * recycle, which finalize also runs, destroys the native object.
 */
package com.arcsoft.mirror.engine;

public class BeautyShot {
    private long mNativeInstance;

    public BeautyShot()
    {
        nativeCreate();
    }

    /**
     * Runs when the class is first initialized, so the natives are bound before the constructor
     * calls nativeCreate. Engine loads the same four libraries, and loading one that the same
     * class loader has already loaded does nothing.
     */
    static
    {
        System.loadLibrary("arcplatform");
        System.loadLibrary("arcimgutilsbase");
        System.loadLibrary("arcsoft_flawless_face");
        System.loadLibrary("arcsoft_mirror");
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

    public boolean init(int orient)
    {
        return nativeInit(orient) == 0;
    }
    public byte[] processImageForJpegData(byte[] data, int width, int height, int rotation, int flawlessOffset, int arcBeautyOffset, boolean onlyDetect)
    {
        // The two offsets and onlyDetect are passed to native code unchanged, and the returned
        // array is whatever the native side produces.
        return nativeProcessImageForJpegData(data, width, height, rotation, flawlessOffset, arcBeautyOffset, onlyDetect);
    }
    public boolean loadStyle(byte[] zip)
    {
        return nativeLoadStyle(zip) == 0;
    }
    public void recycle()
    {
        nativeDestroy();
    }
    public void setAnimation(String path, String[] files, long duration)
    {
        nativeSetAnimation(path, files, duration);
    }
    public void setEyeEnlargmentLevel(int level)
    {
        nativeSetEyeEnlargmentLevel(level);
    }
    /**
     * A null frame sends null pixels with zero size, stride and offset. Otherwise the frame's int
     * pixel array, width, height and stride are sent along with the given x and y position.
     */
    public void setFrame(FrameBuffer frame, int x, int y)
    {
        if(frame == null)
        {
            nativeSetFrame(null, 0, 0, 0, 0, 0);
        }
        else
        {
            nativeSetFrame(frame.pixels, frame.width, frame.height, frame.stride, x, y);
        }
    }
    public void setSkinSoftenLevel(int level)
    {
        nativeSetSkinSoftenLevel(level);
    }
    public void setSlenderFaceLevel(int level)
    {
        nativeSetSlenderFaceLevel(level);
    }
    public void uninit()
    {
        nativeUninit();
    }
    private final native void nativeCreate();
    private final native void nativeDestroy();
    private final native long nativeInit(int orient);
    private final native long nativeLoadStyle(byte[] zip);
    private final native byte[] nativeProcessImageForJpegData(byte[] buffer, int width, int height, int rotation, int flawlessOffset, int arcBeautyOffset, boolean onlyDetect);
    private final native void nativeSetAnimation(String path, String[] files, long duration);
    private final native void nativeSetEyeEnlargmentLevel(int level);
    private final native void nativeSetFrame(int[] buffer, int width, int height, int stride, int x, int y);
    private final native void nativeSetSkinSoftenLevel(int level);
    private final native void nativeSetSlenderFaceLevel(int level);
    private final native void nativeUninit();
}
