package com.arcsoft.PhotoJourni.ui;

import android.graphics.Bitmap;

import com.arcsoft.PhotoJourni.opengl.GLBitmap;

/**
 * A page picture loaded for the photo views.
 */
public class BitmapTexture extends GLBitmap {
	public BitmapTexture(Bitmap bitmap) {
		super(bitmap);
	}
}
