/*
 * Wraps a native recorder and loads its own libraries when the class is first initialized. Engine
 * opens it with a path, size, frame rate, bitrate and live flag, sets an optional overlay frame,
 * and later closes and recycles it. addFrame sends each frame with a rotation, a timestamp and a
 * base flag. Status-returning calls become true only on a zero result. recycle, which finalize
 * also runs, destroys the native object.
 */
package com.arcsoft.mirror.engine;

public class Recorder {
    private long mNativeInstance;

    public Recorder()
    {
        nativeCreate();
    }

    static
    {
        System.loadLibrary("arcplatform");
        System.loadLibrary("arcsoft_mirror_recorder");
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

    public boolean addFrame(byte[] buffer, int width, int height, int rotation, long timestamp, boolean base)
    {
        return nativeAddFrame(buffer, width, height, rotation, timestamp, base) == 0;
    }

    public void close()
    {
        nativeClose();
    }

    private final native long nativeLoadStyle(byte[] zip);

    public boolean open(String path, int width, int height, int frameRate, int bitrate, boolean live)
    {
        return nativeOpen(path, width, height, frameRate, bitrate, live) == 0;
    }

    public void recycle()
    {
        nativeDestroy();
    }

    /**
     * A null frame sends null pixels with zero size and stride; otherwise the frame's pixel array,
     * width, height and stride are sent.
     */
    public void setFrame(FrameBuffer frame)
    {
        if(frame == null)
        {
            nativeSetFrame(null, 0, 0, 0);
        }
        else
        {
            nativeSetFrame(frame.pixels, frame.width, frame.height, frame.stride);
        }
    }

    private final native long nativeAddFrame(byte[] buffer, int width, int height, int rotation, long timestamp, boolean base);
    private final native void nativeClose();
    private final native void nativeCreate();
    private final native void nativeDestroy();
    private final native void nativeSetFrame(int[] buffer, int width, int height, int stride);
    private final native long nativeOpen(String path, int width, int height, int frameRate, int bitrate, boolean live);
}
