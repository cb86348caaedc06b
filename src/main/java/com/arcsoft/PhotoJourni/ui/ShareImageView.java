/*
 * ImageView whose drawing is the same as ImageView's. Each constructor also sets an icon padding
 * from DensityUtil.dipToPx(9), an icon x offset of the view's current width minus that padding,
 * and the context's Resources.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.arcsoft.PhotoJourni.thumbcache.DensityUtil;

public class ShareImageView extends ImageView {
	private int iconPadding;
	private int iconX;

	private Resources resources;

	public ShareImageView(Context context) {
		super(context);
		this.iconPadding = DensityUtil.dipToPx(9);
		// getWidth() reports the size from the last layout pass, so this reads the width at
		// construction time, not the final width.
		this.iconX = (getWidth() - this.iconPadding);
		this.resources = context.getResources();
	}

	public ShareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.iconPadding = DensityUtil.dipToPx(9);
		this.iconX = (getWidth() - this.iconPadding);
		this.resources = context.getResources();
	}

	public ShareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.iconPadding = DensityUtil.dipToPx(9);
		this.iconX = (getWidth() - this.iconPadding);
		this.resources = context.getResources();
	}

	@Override
	protected void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
	}
}
