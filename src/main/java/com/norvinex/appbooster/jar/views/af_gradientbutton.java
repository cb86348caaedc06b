/*
 * A button that paints a vertically shaded rounded rectangle and then its normal text over it.
 * Each draw picks colours by state. A pressed button uses dark grey. A right-hand button uses the
 * shared custom two-colour gradient when it is enabled, or orange otherwise. Any other button uses
 * light grey.
 */
package com.norvinex.appbooster.jar.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.Button;

import com.norvinex.appbooster.jar.tools.af_CustomGradient;

public final class af_gradientbutton extends Button {

	/**
	 * These are the stop offsets for the five-colour arrays below, so each array must keep exactly
	 * five entries.
	 */
	private static final float[] GRAD_POSITIONS = { 0.0f, 0.04f, 0.49f, 0.5f, 1.0f };
	private static final int[] GRAD_ORANGE = { 0xff333333, 0xffff5b00, 0xffff4f00, 0xfff93300, 0xfff93300 };
	private static final int[] GRAD_LIGHT_GRAY = { 0xff333333, 0xff646464, 0xff757575, 0xff646464, 0xff757575 };
	private static final int[] GRAD_DARK_GRAY = { 0xff131313, 0xff444444, 0xff555555, 0xff444444, 0xff555555 };
	private final boolean mRight;
	private final float mScale;
		
	public af_gradientbutton(Context context, boolean aRight) {
		super(context);
		mRight = aRight;
		mScale = context.getResources().getDisplayMetrics().density;
	}
	
	@Override
	public final void onDraw(Canvas aCanvas) {
		int width = getWidth();
		int height = getHeight();
		LinearGradient gradient;
		boolean useTwoColors = false;
		final int[] grad;
		if (isPressed()) {
			grad = GRAD_DARK_GRAY;
		}
		else if (mRight) {
			final af_CustomGradient customGradient = af_CustomGradient.getInstance();
			if (customGradient.isUsingCustomGradients()) {
				useTwoColors = true;
				grad = customGradient.getColors();
			}
			else {
				grad = GRAD_ORANGE;
			}
		}
		else {
			grad = GRAD_LIGHT_GRAY;
		}
		if (useTwoColors) {
			// Custom colours use only their first two entries, spread over the height.
			gradient = new LinearGradient(0, 0, 0, height, grad[0], grad[1], Shader.TileMode.MIRROR);
		}
		else {
			gradient = new LinearGradient(0, 0, 0, height, grad, GRAD_POSITIONS, Shader.TileMode.MIRROR);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(gradient);
		final RectF bg = new RectF(0, 0, width, height);
		// The corner radius is 5dp rounded to whole pixels: density 2.0 gives (int) 10.5 = 10.
		aCanvas.drawRoundRect(bg, (int) (5.0f*mScale + 0.5f), (int) (5.0f*mScale + 0.5f), paint);
		// This is called last so the button text is drawn on top of the background.
		super.onDraw(aCanvas);
	}
	
}
