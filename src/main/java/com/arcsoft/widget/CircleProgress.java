/*
 * Draws a filled rectangle whose height shrinks as progress approaches max, sized at least 100 dp
 * in each direction. max, progress and the fill colour come from styled attributes at
 * construction. Progress can be changed through setProgress, and all three values survive
 * configuration changes through a Bundle saved and restored under fixed keys.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.arcsoft.perfect365.StyleableIds;

public class CircleProgress extends View {
	private Paint paint;
	private int finishedStrokeColor;
	private int max;
	private final int startValue = 0;
	private int progress = 0;
	private RectF progressRect = new RectF();
	private final int originValue = 0;
	private final int defaultMax = 100;
	RectF outerRect = new RectF();
	RectF innerRect = new RectF();

	private final int minSize;

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		minSize = (int) computeMinSize(getResources());
		TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableIds.attrIds08);
		readAttributes(attributes);
		attributes.recycle();
		initPaint();
	}

	public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		minSize = (int) computeMinSize(getResources());
		TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableIds.attrIds08);
		readAttributes(attributes);
		attributes.recycle();
		initPaint();
	}

	private static float computeMinSize(Resources resources) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 100 dp at density 1.5 gives
		// 150.5, which is stored as 150.
		return 100.0f * resources.getDisplayMetrics().density + 0.5f;
	}

	private void initPaint() {
		if (paint == null) {
			paint = new Paint();
		}
		paint.setAntiAlias(true);
	}

	private void readAttributes(TypedArray attributes) {
		finishedStrokeColor = attributes.getColor(2, originValue);
		// max is set before progress because setProgress wraps progress against max.
		setMax(attributes.getInt(1, defaultMax));
		setProgress(attributes.getInt(0, startValue));
	}

	private void setMax(int max) {
		// Zero or negative values are ignored, so the previous max is kept.
		if (max > 0) {
			this.max = max;
			invalidate();
		}
	}

	public final void setProgress(int progress) {
		this.progress = progress;
		// Values above max wrap: 150 with a max of 100 becomes 50, while a value equal to max is
		// kept as it is.
		if (this.progress > max) {
			this.progress %= max;
		}
		invalidate();
	}

	@Override
	protected int getSuggestedMinimumHeight() {
		return minSize;
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		return minSize;
	}

	@Override
	public void invalidate() {
		// readAttributes calls setMax and setProgress, which call invalidate before the
		// constructor's own initPaint runs, so the paint is first created here.
		initPaint();
		super.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// With progress 25, max 100 and a height of 200, the offset is 50, so the rectangle covers
		// the top 150 pixels.
		float scale = (float) progress / (float) max;
		float offset = scale * getHeight();
		paint.setColor(finishedStrokeColor);
		innerRect.left = progressRect.left;
		innerRect.top = progressRect.top;
		innerRect.right = progressRect.right;
		innerRect.bottom = progressRect.bottom - offset;
		canvas.drawRect(innerRect, paint);
	}

	@Override
	protected void onMeasure(int widthSpecification, int heightSpecification) {
		super.onMeasure(widthSpecification, heightSpecification);
		// The rectangle uses the raw spec sizes, not the measured dimensions set by super.
		progressRect.set(0, 0, MeasureSpec.getSize(widthSpecification),
				MeasureSpec.getSize(heightSpecification));
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			finishedStrokeColor = bundle.getInt("finished_stroke_color");
			initPaint();
			// Restores max before progress, for the same wrapping reason as in readAttributes.
			setMax(bundle.getInt("max"));
			setProgress(bundle.getInt("progress"));
			Parcelable superState = bundle.getParcelable("saved_instance");
			super.onRestoreInstanceState(superState);
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("saved_instance", super.onSaveInstanceState());
		bundle.putInt("finished_stroke_color", finishedStrokeColor);
		bundle.putInt("max", max);
		bundle.putInt("progress", progress);
		return bundle;
	}
}
