/*
 * ImageView that, while spinning, ignores normal drawing and paints its drawable centred in the
 * padded area, turned 5 degrees further on every frame. Each spinning draw calls invalidate, so it
 * keeps redrawing until setSpinning(false) switches back to ImageView's drawing.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateAnimationImageView extends ImageView {
	private boolean spinning = false;
	private int rotation = 0;

	public RotateAnimationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotateAnimationImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public RotateAnimationImageView(Context context) {
		super(context);
	}

	/**
	 * Restarting or stopping always resets the turn to 0 degrees.
	 */
	public void setSpinning(boolean spinning) {
		this.rotation = 0;
		this.spinning = spinning;
	}

	protected void onDraw(Canvas canvas) {
		if (spinning) {
			Drawable d = getDrawable();
			if (d != null) {
				Rect r = d.getBounds();
				int drawableWidth = r.right - r.left;
				int drawableHeight = r.bottom - r.top;
				// A drawable with zero width or height draws nothing while spinning.
				if (drawableWidth != 0 && drawableHeight != 0) {
					int paddingLeft = getPaddingLeft();
					int paddingTop = getPaddingTop();
					int paddingRight = getPaddingRight();
					int paddingBottom = getPaddingBottom();
					int width = getWidth() - paddingLeft - paddingRight;
					int height = getHeight() - paddingTop - paddingBottom;
					// At one step per frame, a full turn takes 72 frames.
					rotation += 5;
					canvas.translate(paddingLeft + width / 2, paddingTop
							+ height / 2);
					canvas.rotate(rotation % 360);
					canvas.translate(-drawableWidth / 2, -drawableHeight / 2);
					d.draw(canvas);
					invalidate();
				}
			}
		} else {
			super.onDraw(canvas);
		}
	}
}
