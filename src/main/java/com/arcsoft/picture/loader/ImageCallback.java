/*
 * Receives a loaded bitmap together with the list position it was requested for.
 */
package com.arcsoft.picture.loader;

import android.graphics.Bitmap;

public interface ImageCallback {
	public void onImageLoaded(int id, Bitmap bmp);
}
