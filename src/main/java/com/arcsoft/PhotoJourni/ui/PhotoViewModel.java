package com.arcsoft.PhotoJourni.ui;

import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.opengl.GLBitmap;

/**
 * What the full-screen PhotoView shows: the photos around the current one, by offset from it
 * (0 is the current photo, -1 the one before, 1 the one after).
 */
public interface PhotoViewModel {
	/** True while the model holds no photo. */
	public boolean isEmpty();

	/** The photo at the offset, or null past either end. */
	public PhotoItem getItem(int offset);

	/** The picture of the photo at the offset, or null while it is still loading. */
	public GLBitmap getScreenNail(int offset);

	/**
	 * Makes the photo at this offset from the current one the current one, and tells the slide
	 * listener of the change.
	 */
	public void moveBy(int offset);
}
