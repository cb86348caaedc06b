package com.arcsoft.PhotoJourni.thumbcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

/**
 * An opened image file that decodes any part of itself at any sample size, for the tiles of the
 * zoomed photo view.
 */
public class RegionDecoder {
	private final BitmapRegionDecoder decoder;

	public RegionDecoder(BitmapRegionDecoder decoder) {
		this.decoder = decoder;
	}

	public int getWidth() {
		return decoder.getWidth();
	}

	public int getHeight() {
		return decoder.getHeight();
	}

	/** Null once recycled or when the region lies outside the image. */
	public Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
		synchronized (decoder) {
			if (decoder.isRecycled()) {
				return null;
			}
			try {
				return decoder.decodeRegion(rect, options);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
	}

	public void recycle() {
		synchronized (decoder) {
			decoder.recycle();
		}
	}
}
