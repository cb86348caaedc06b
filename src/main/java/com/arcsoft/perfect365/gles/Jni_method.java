package com.arcsoft.perfect365.gles;

import android.graphics.Bitmap;

/**
 * Native helpers of the GL views, in the glimageview library.
 */
public final class Jni_method {
	static {
		System.loadLibrary("glimageview");
	}

	/**
	 * Uploads the bitmap into the bound texture, padded to power-of-two sides; uvSize gets the
	 * share of the texture the bitmap fills.
	 */
	public static native void loadTexture(Bitmap bitmap, int textureId, float[] uvSize);

	/**
	 * Reads the given rectangle of the current frame buffer into the bitmap.
	 */
	public static native void copyScreen(int x, int y, int width, int height, Bitmap bitmap);
}
