/*
 * ImageView that draws its drawable centred in the padded area, turned by currentAngle and scaled
 * about its centre. While currentAngle differs from targetAngle, the angle moves 360 degrees per
 * second from startAngle, keeps to 0 to 359 and snaps to the target once animationEndTime passes.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
	public String imagePath = null;
	public int orientation = -1;
	public boolean checked = false;
	private float scale = 1.0F;
	private int startAngle = 0;
	private int targetAngle = 0;
	private boolean clockwise = false;
	private long animationStartTime = 0L;
	private long animationEndTime = 0L;
	private int currentAngle = 0;
	private boolean animating = false;

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d != null) {
			Rect r = d.getBounds();
			int drawableWidth = r.right - r.left;
			int drawableHeight = r.bottom - r.top;
			// A drawable with zero width or height draws nothing.
			if (drawableWidth != 0 && drawableHeight != 0) {
				if (this.currentAngle != this.targetAngle) {
					long curTime = AnimationUtils.currentAnimationTimeMillis();
					if (curTime < this.animationEndTime) {
						int deltaTime = (int) (curTime - this.animationStartTime);
						int offset = (!this.clockwise) ? -deltaTime : deltaTime;
						// Example: start 30, counter-clockwise, 250 ms elapsed: offset -250, 360 *
						// -250 / 1000 = -90, plus 30 = -60, which wraps to 300.
						int angle = 360 * offset / 1000 + this.startAngle;
						if (angle >= 0) {
							angle %= 360;
						} else {
							angle = angle % 360 + 360;
						}
						this.currentAngle = angle;
						invalidate();
					} else {
						// The final frame draws at the exact target and does not invalidate again,
						// which ends the animation.
						this.currentAngle = this.targetAngle;
					}
				}
				int paddingLeft = getPaddingLeft();
				int paddingTop = getPaddingTop();
				int paddingRight = getPaddingRight();
				int paddingBottom = getPaddingBottom();
				int width = getWidth() - paddingLeft - paddingRight;
				int height = getHeight() - paddingTop - paddingBottom;
				// The save count lets the rotate, scale and translate be undone after this
				// drawable, so they do not affect later drawing on the canvas.
				int saveCount = canvas.save();
				canvas.translate(paddingLeft + width / 2, paddingTop + height
						/ 2);
				canvas.rotate(-this.currentAngle);
				if (this.scale != 1.0F) {
					canvas.scale(this.scale, this.scale);
				}
				canvas.translate(-(drawableWidth / 2), -(drawableHeight / 2));
				d.draw(canvas);
				canvas.restoreToCount(saveCount);
			}
		}
	}
}
