/*
 * Wraps a native outline detector and defines two mode constants, simple as 0 and advanced as 1,
 * which Engine keeps in its outline mode field. Unlike the other wrappers, process returns the raw
 * native status rather than a boolean, and it takes a stride as well as a width and height.
 */
package com.arcsoft.mirror.engine;

public class OutlineDetector {
	public static final int OUTLINE_MODE_ADVANCE = 1;
	public static final int OUTLINE_MODE_SIMPLE = 0;
	private long mNativeInstance;

	public OutlineDetector()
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

	public boolean init(int format)
	{
		return nativeInit(format) == 0;
	}

	public long process(byte[] buffer, int width, int height, int stride,
						int orient, FaceInfo faceInfo)
	{
		return nativeProcess(buffer, width, height, stride, orient, faceInfo);
	}

	public void recycle()
	{
		nativeDestroy();
	}

	public void uninit()
	{
		nativeUninit();
	}

	private final native void nativeCreate();

	private final native void nativeDestroy();

	private final native long nativeInit(int format);

	private final native long nativeProcess(byte[] buffer, int width,
			int height, int stride, int orient, FaceInfo faceInfo);

	private final native void nativeUninit();
}
