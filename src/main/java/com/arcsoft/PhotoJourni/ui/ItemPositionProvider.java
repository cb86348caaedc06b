package com.arcsoft.PhotoJourni.ui;

import android.graphics.Rect;

/**
 * Where a grid screen shows a photo: its index among the visible slots and the slot's rectangle.
 */
public interface ItemPositionProvider {
	/** The visible slot holding the photo with this key, or -1. */
	public int indexOf(String mediaKey);

	public Rect getBounds(int index);
}
