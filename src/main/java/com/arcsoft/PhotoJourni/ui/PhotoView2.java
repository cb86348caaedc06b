/*
 * Shows one photo through an image renderer and a crop box, both added as child components. It
 * shares with them the image size in pixels after rotation and a ZoomAnimator that maps image
 * coordinates to the screen. setImage records the size and resets the zoom, and each drawContent
 * advances the animator and passes its offset and scale to the renderer in the form the rotation
 * needs. Crop mode shows or hides the box, and getCropRect turns its fractions into pixels. Every
 * touch goes to a gesture dispatcher.
 */
package com.arcsoft.PhotoJourni.ui;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.arcsoft.PhotoJourni.Drawables;
import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.app.PhotoActivity;
import com.arcsoft.PhotoJourni.opengl.AnimationClock;
import com.arcsoft.PhotoJourni.opengl.GLCanvas;
import com.arcsoft.PhotoJourni.opengl.GLColor;
import com.arcsoft.PhotoJourni.opengl.GLImage;
import com.arcsoft.PhotoJourni.opengl.GLView;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

public final class PhotoView2 extends GLView implements ImageCallback {

	private final TouchGestureDispatcher gestureDetector;
    private final ExploreGestureListener gestureHandler;
    protected GLImage texture;
	private ImageLoader2 renderer;
	private CropSelector cropBox;
	PhotoActivity activity;
	ViewCallback listener;	//消息的响应接口
	private int rotation;
	/**
	 * Holds -1 until setImage; onLayout and ZoomAnimator.animateToRect test for it before using
	 * the size.
	 */
	int imageWidth = -1;
	int imageHeight = -1;
	ZoomAnimator animator = new ZoomAnimator(this);
	GLColor background = new GLColor();
	int minSize = MediaUtils.screenWidth;
	int maxSize = MediaUtils.screenHeight;

	public PhotoView2(ActivityHost host) {
		activity = (PhotoActivity)host;
		renderer = new ImageLoader2(host);
		cropBox = new CropSelector(this);
		texture = new GLImage(activity.getContext(), Drawables.TILE_TEXTURE);
        addComponent(renderer);
        addComponent(cropBox);
        // the crop box starts hidden (0 = visible, 1 = hidden)
        cropBox.setVisibility(1);
        gestureHandler = new ExploreGestureListener(this);
        gestureDetector = new TouchGestureDispatcher(activity.getContext(), gestureHandler);
        background.setColor(-3947581);
        background.apply();
	}
	
	/**
	 * Enabling resets the box to free-form preset 1 and fits the whole image in view; disabling
	 * hides the box and returns to the centred view, whose scale is capped at 2.
	 */
	public final void setCropMode(boolean enable){
		if(enable){
			cropBox.applyCropPreset(1);
            animator.fitImage();
            cropBox.setVisibility(0);
			
		}else{
			cropBox.setVisibility(1);
            animator.centerImage();
		}
	}
	
	/**
	 * Unlike setCropMode, this keeps the current zoom.
	 */
	public final void setCropAspect(int mode) {
		cropBox.applyCropPreset(mode);
        cropBox.setVisibility(0);
    }
	
	/** Returns the cropping rectangle in pixels, or null if cropping disabled. */
	public final RectF getCropRect() {
		// Visibility 1 means hidden, so null; otherwise the fractions scale by the rotated image
		// size, e.g. a box from 0.2 to 0.8 on a 400x300 image gives (80, 60, 320, 240).
		return (cropBox.getVisibility() == 1) ? null :
			new RectF(cropBox.cropRect.left * imageWidth,
					cropBox.cropRect.top * imageHeight,
					cropBox.cropRect.right * imageWidth,
					cropBox.cropRect.bottom * imageHeight);
	}
	
	public final void resetView() {
		animator.centerImage();
	}
	
	public final void setImage(ImageSource source, int rotation) {
		// A rotation of 90 or 270 gives an odd quarter-turn count (1 or 3), so width and height
		// swap; 0 and 180 give 0 and 2.
		if ((rotation / 90 & 1) != 0) {
			imageWidth = source.getHeight();
			imageHeight = source.getWidth();
		} else {
			imageWidth = source.getWidth();
			imageHeight = source.getHeight();
		}
		this.rotation = rotation;
		renderer.setImage(source, this);
		animator.centerImage();
    }
	
	public final void clearImage() {
        renderer.setImage(null, this);
    }
	
	@Override
	public final float getFitScale() {
		// The largest scale at which the whole image fits, capped at 16; e.g. a 1080x1920 view and
		// a 4000x3000 image give min(0.27, 0.64) = 0.27.
		int W = getWidth();
		int H = getHeight();
		return Math.min(16f, Math.min(W * 1.0f / imageWidth, H * 1.0f / imageHeight));
	}
	
	public final int getImageWidth() {
		return imageWidth;
	}
	
	
	public final int getImageHeight() {
		return imageHeight;
	}
	
	public final void pause() {
		renderer.pause();
	}
	
	public final void resume() {
		renderer.resume();
	}
	
	public final void setListener(ViewCallback paramViewCallback) {
		listener = paramViewCallback;
	}
	
	@Override
	public final void draw(GLCanvas canvas) {
		canvas.clearBuffer();
        // The background covers a square from the origin whose side is the larger of the two
        // screen dimensions.
        int sizeBoxImageView = Math.max(maxSize, minSize);
        texture.draw(canvas, 0, 0, sizeBoxImageView, sizeBoxImageView, false);
    }
	
	
	@Override
	public final  void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        int width = paramInt3 - paramInt1;
        int height = paramInt4 - paramInt2;
        cropBox.setSize(width, height);
        renderer.setSize(width, height);
        // Only once an image size is known: recentre for the new view size and, in crop mode, move
        // straight onto the crop box.
        if (imageHeight != -1) {
            animator.centerImage();
            if (cropBox.getVisibility() == 0)
                animator.animateToRect(cropBox.cropRect);
        }
    }
	
	@Override
	protected final boolean onTouchEvent(MotionEvent paramMotionEvent) {
		gestureDetector.onTouchEvent(paramMotionEvent);
        // Every touch is consumed here, whatever the dispatcher does with it.
        return true;
    }
	
	@Override
	public final void drawContent(GLCanvas canvas) {
        draw(canvas);
        ZoomAnimator zoom = animator;
        if(zoom.update(AnimationClock.now())) { // needs another pass
          invalidate();
        }
        // X and Y are the image pixel at the view centre; R and B measure the same point from the
        // right and bottom edges, which the rotated cases pass instead, e.g. rotation 90 passes
        // (Y, imageWidth - X).
        float X = zoom.getOffsetX();
        float Y = zoom.getOffsetY();
        float scale = zoom.getScale();
        float R = imageWidth - X;
        float B = imageHeight - Y;

        switch(this.rotation){
          case 0: renderer.setPosition(X, Y, scale, 0); break;
          case 90: renderer.setPosition(Y, R, scale, 90); break;
          case 180: renderer.setPosition(R, B, scale, 180); break;
          case 270: renderer.setPosition(B, X, scale, 270); break;
          // Only quarter turns are accepted; any other rotation throws when a frame is drawn.
          default: throw new IllegalArgumentException(String.valueOf(rotation));
        }
        super.drawContent(canvas);
      } 
}
