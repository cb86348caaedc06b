package com.arcsoft.mirror.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * An image that is drawn turned by the device orientation, such as the thumbnail of the last
 * picture.
 */
public class RotateImageView extends TwoStateImageView implements Rotatable {
	private int degrees;

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fills the button with the middle of the picture.
	 */
	public final void initialize() {
		setScaleType(ScaleType.CENTER_CROP);
	}

	/**
	 * Back to no picture and no turn.
	 */
	public final void reset() {
		setImageDrawable(null);
		degrees = 0;
		invalidate();
	}

	public final void setBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	@Override
	public final void setOrientation(int orientation) {
		onRotate(orientation);
	}

	/**
	 * Turns the drawing to the given device orientation.
	 */
	public void onRotate(int degrees) {
		degrees = (degrees % 360 + 360) % 360;
		if (this.degrees != degrees) {
			this.degrees = degrees;
			invalidate();
		}
	}

	/**
	 * The turn that a popup of this view takes.
	 */
	public final int getPopupRotation() {
		return degrees;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (degrees == 0) {
			super.onDraw(canvas);
			return;
		}
		int saveCount = canvas.save();
		canvas.rotate(-degrees, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
