package com.arcsoft.perfect365makeupData;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.arcsoft.perfect365yi.R;

/**
 * The standard face the key point screens show beside the photo: its picture and its 24 key
 * points as a flat x,y array in the picture's pixels.
 */
public final class MaskResource {
	/** Key points as fractions of the picture: face outline, brows, eyes, nose and mouth. */
	private static final float[] POINTS = { 0.22f, 0.40f, 0.26f, 0.62f, 0.36f, 0.80f, 0.50f, 0.86f, 0.64f, 0.80f,
			0.74f, 0.62f, 0.78f, 0.40f, 0.30f, 0.34f, 0.42f, 0.33f, 0.58f, 0.33f, 0.70f, 0.34f, 0.32f, 0.42f,
			0.40f, 0.42f, 0.60f, 0.42f, 0.68f, 0.42f, 0.50f, 0.48f, 0.44f, 0.58f, 0.56f, 0.58f, 0.40f, 0.69f,
			0.50f, 0.66f, 0.60f, 0.69f, 0.50f, 0.73f, 0.36f, 0.44f, 0.64f, 0.44f };

	public Bitmap bitmap;
	public float[] landmarks = new float[POINTS.length];

	public MaskResource(Context context) {
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.keypoint_mask);
		int width = bitmap != null ? bitmap.getWidth() : 1;
		int height = bitmap != null ? bitmap.getHeight() : 1;
		for (int i = 0; i < POINTS.length; i += 2) {
			landmarks[i] = POINTS[i] * width;
			landmarks[i + 1] = POINTS[i + 1] * height;
		}
	}

	public void release() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}
}
