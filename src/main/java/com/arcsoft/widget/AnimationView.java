/*
 * A transparent SurfaceView layered above its window, which registers itself as its holder's
 * callback. Creation and resizing of the surface are ignored. When the surface is destroyed, the
 * view clears the running flag and releases the frame bitmap.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.arcsoft.perfect365.MakeupApp;

public class AnimationView extends SurfaceView implements SurfaceHolder.Callback {
	private Bitmap frameBitmap = null;
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	private int rotation = 0;

	private Matrix matrix = null;
	private Thread animThread = null;
	private boolean running = true;
	private int offsetX = 0;
	private int offsetY = 0;
	private int pivotX = 0;
	private int pivotY = 0;
	private float rotationAngle = 0.0f;
	private int frameWidth = 0;
	private int frameHeight = 0;
	private boolean paused = false;

	private SurfaceHolder surfaceHolder = null;
	private AnimationCallbacks frameCallback = null;

	public AnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		MakeupApp.checkFlagN();
		matrix = new Matrix();
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		// Drawing on top with a transparent pixel format lets content behind the view show through
		// wherever the surface is not painted.
		setZOrderOnTop(true);
		surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
		if (frameBitmap != null) {
			// Recycling frees the pixel memory; the field is then nulled so that nothing tries to
			// draw a recycled bitmap.
			frameBitmap.recycle();
			frameBitmap = null;
		}
	}
}
