/*
 * Holds the photo view's transform: offsetX and offsetY are the image pixel at the view centre,
 * and scale is screen pixels per image pixel. As an Animation2 it eases these from start to target
 * values over 1250 ms with a decelerating curve, through applyProgress. centerImage, fitImage and
 * animateToRect set them directly. mapRect and screenToImage are inverses between image fractions
 * and screen pixels, so CropSelector draws and hit-tests with one transform.
 */
package com.arcsoft.PhotoJourni.ui;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

import com.arcsoft.PhotoJourni.anim.Animation2;
import com.arcsoft.PhotoJourni.util.MathUtils;

final class ZoomAnimator extends Animation2 {
	
	final PhotoView2 owner;
	private int targetY;
	private int targetX;
	private float startY;
	private float startX;
	private float startScale;
	private float offsetY;
	private float offsetX;
	private float scale;
	private float targetScale;

	public ZoomAnimator(PhotoView2 owner) {
		this.owner = owner;
		setDuration(1250);
		setInterpolator(new DecelerateInterpolator(4));
	}
	
	/** Maps a rectangle in normalized image coordinates to screen coordinates. */
	public final RectF mapRect(RectF paramRectF1, RectF paramRectF2) {
		float W = owner.getWidth() * 0.5f;
		float H = owner.getHeight() * 0.5f;
		float x = offsetX;
		float y = offsetY;
		float scale = this.scale;
		paramRectF2.set(W + scale * (paramRectF1.left * owner.imageWidth - x), H
				+ scale * (paramRectF1.top * owner.imageHeight - y), W
				+ scale * (paramRectF1.right * owner.imageWidth - x), H + scale
				* (paramRectF1.bottom * owner.imageHeight - y));
		return paramRectF2;
	}
	
	@Override
	protected final void applyProgress(float progress) {
        // Offsets are rounded to whole pixels; the animation stops once all three values reach
        // their targets.
        offsetX = Math.round(startX + progress * (targetX - startX));
        offsetY = Math.round(startY + progress * (targetY - startY));
        scale = startScale + progress * (targetScale - startScale);
        if ((offsetX == targetX) && (offsetY == targetY) &&
                (scale == targetScale)) {
          stop();
        }
    }
	
	/** Converts a screen point to normalized image coordinates, clamped to [0, 1]. */
	public final void screenToImage(final PointF paramPointF) {
		float scale = this.scale;
		// The inverse of mapRect: with the numbers above, screen x 200 gives (200 - 400) / 2 + 200
		// = 100, i.e. 0.25; points outside the image clamp to its border.
		paramPointF.x = MathUtils.clamp(((paramPointF.x - owner.getWidth() * 0.5F) / scale + offsetX) / owner.imageWidth, 0.0F, 1.0F);
		paramPointF.y = MathUtils.clamp(((paramPointF.y - owner.getHeight() * 0.5F) / scale + offsetY) / owner.imageHeight, 0.0F, 1.0F);
	}
	
	public final void animateToRect(final RectF paramRectF) {
		int W = owner.getWidth();
        int H = owner.getHeight();
        if (owner.imageWidth != -1) {
	        // The scale makes the rectangle fill 60% of the tighter view dimension, kept between
	        // the whole-image fit and 2; e.g. an 800x600 view, a 4000x3000 image and a box from
	        // 0.4 to 0.6 give 800/800 = 1, so 0.6.
	        float fit = 0.6F * Math.min(W / (paramRectF.width() * owner.imageWidth), H / (paramRectF.height() * owner.imageHeight));
	        float newScale = MathUtils.clamp(fit, Math.min(W / (float)owner.imageWidth, H / (float)owner.imageHeight), 2.0F);
	        int cx = Math.round((0.5F * (paramRectF.left + paramRectF.right) * owner.imageWidth));
	        int cy = Math.round(0.5F * (paramRectF.top + paramRectF.bottom) * owner.imageHeight);
	        int newX;
	        // When the scaled image is wider than the view, centre on the box but clamp so the
	        // view stays within the image: here 0.5 * 800 / 0.6 rounds to 667, so x stays within
	        // 667..3333. Otherwise centre the image.
	        if (Math.round(newScale * owner.imageWidth) > W) {
	        	float adjust = 0.5F * W / newScale;
	        	newX = MathUtils.clamp(Math.round((paramRectF.left + paramRectF.right) * owner.imageWidth / 2.0F), Math.round(adjust), owner.imageWidth - Math.round(adjust));
	        } else {
	        	newX = owner.imageWidth / 2;
	        }
	
	        int newY;
	        if (Math.round(newScale * owner.imageHeight) > H) {
		        float adjust = 0.5F * H / newScale;
		        newY = MathUtils.clamp(Math.round((paramRectF.top + paramRectF.bottom) * owner.imageHeight / 2.0F), Math.round(adjust), owner.imageHeight - Math.round(adjust));        
	        } else {
	        	newY = owner.imageHeight / 2;
	        }

	        targetX = newX;
	        targetY = newY;
	        targetScale = newScale;
        }
        // Stopping and copying the targets into both the start and current values puts the view on
        // the rectangle at once; with no image size, the previous targets are used.
        stop();
        startX = offsetX = targetX;
        startY = offsetY = targetY;
        startScale = scale = targetScale;
	}
	
	public final void centerImage() {
        offsetX = owner.imageWidth / 2.0F;
        offsetY = owner.imageHeight / 2.0F;
        // centerImage caps the scale at 2 and fitImage does not, so only fitImage enlarges a small
        // image beyond 2x.
        scale = Math.min(2.0F, Math.min(owner.getWidth()
                / (float) owner.imageWidth, owner.getHeight()
                / (float) owner.imageHeight));
    }

    public final void fitImage() {
        offsetX = owner.imageWidth / 2.0F;
        offsetY = owner.imageHeight / 2.0F;
        scale = Math.min(owner.getWidth() / (float) owner.imageWidth,
                owner.getHeight() / (float) owner.imageHeight);
    }

    public final float getOffsetX() {
    	return this.offsetX;
    }
    
    public final float getOffsetY() {
    	return this.offsetY;
    }
    
    public final float getScale() {
    	return this.scale;
    }
    
}
