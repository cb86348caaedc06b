/*
 * Wraps a native renderer. init passes the mirror flag as 1 or 0 together with an orientation,
 * glChanged passes a new size, and render hands a buffer to native code. recycle, which finalize
 * also runs, destroys the native object.
 */
package com.arcsoft.mirror.engine;

public class GLRender {

	private static final String TAG = "GLRender";
	private long mFrames;
	private long mNativeInstance;
	private long mStartTime;

	public GLRender()
	{
		mStartTime = 0;
		mFrames = 0;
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

	public void glChanged(int width, int height)
	{
		nativeGLChanged(width, height);
	}

	public void init(boolean mirror, int orient)
	{
		nativeInit(mirror ? 1 : 0, orient);
	}

	public void recycle()
	{
		nativeDestroy();
	}

	/**
	 * Counts frames in windows of ten. The first call stamps mStartTime with the count at 0, and
	 * each later call adds one. Call 11 reaches 10 and clears the stamp, so call 12 starts a new
	 * window.
	 */
	public void render(byte[] buffer, int width, int height, int format)
	{
		if (mStartTime == 0)
		{
			mStartTime = System.currentTimeMillis();
			mFrames = 0;
		}
		else
		{
			mFrames++;
			if (mFrames >= 10)
			{
				mStartTime = 0;
			}
		}
		nativeRender(buffer, width, height, format);
	}

	private final native void nativeCreate();

	private final native void nativeDestroy();

	private final native long nativeGLChanged(int width, int height);

	private final native long nativeInit(int mirror, int orient);

	private final native long nativeRender(byte[] buffer, int width,
			int height, int format);
}
