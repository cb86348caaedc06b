/*
 * A view that paints a fixed-size top-to-bottom gradient. It uses the shared custom colours when
 * they are enabled and an orange-to-red pair otherwise.
 */
package com.norvinex.appbooster.jar.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.norvinex.appbooster.jar.tools.af_CustomGradient;

public final class af_unreadmarker extends View {

	private static final int[] UNREAD_COLORS = { 0xfff16311, 0xfffe1818 };
	private final GradientDrawable mDrawable;

	public af_unreadmarker(Context context, int width, int height) {
		super(context);
		final af_CustomGradient theGradient = af_CustomGradient.getInstance();
		if (theGradient.isUsingCustomGradients()) {
			mDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, theGradient.getColors());
		}
		else {
			mDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, UNREAD_COLORS);
		}
		// Bounds are set once, in pixels, and do not follow the size the view is later laid out
		// at.
		mDrawable.setBounds(0, 0, width, height);
	}
	
	@Override
	protected final void onDraw(Canvas aCanvas) {
		mDrawable.draw(aCanvas);
	}
	
}
