/*
 * An ImageView that switches between a normal and a selected bitmap, both taken from resources
 * named in its XML attributes, and can also draw a small marker image near its top-right corner.
 * The two-argument constructor reads the resource ids, shows the normal image, and prepares the
 * marker bitmap, its source rectangle and its paint. onLayout fixes the marker's target rectangle
 * once, and onDraw paints the marker only while setPointVisible(true) is in effect. Decoded
 * bitmaps are kept for reuse until recycleBitmaps releases them.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.arcsoft.perfect365.StyleableIds;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;

public class FeatureButton extends ImageView {

    private int normalResId;
	private int selectedResId;
	private Bitmap normalBitmap = null;
	private Bitmap selectedBitmap = null;
	private boolean selected;
	
	
	Rect sourceRect = null;
	Rect targetRect = null;
	
	/**
	 * pointSize starts in dip and is replaced by its pixel value in the two-argument constructor,
	 * while pointMargin is used as pixels unchanged.
	 */
	int pointSize = 15;//dip
	int pointMargin = 5;
	Paint paint = null; 
	Bitmap pointBitmap = null;
	private boolean showPoint = false;

	public FeatureButton(Context context) {
		super(context);
	}

	public FeatureButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FeatureButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a =
				context.obtainStyledAttributes(attrs,StyleableIds.attrIds12);
		// Index 1 of the styled array holds the normal image and index 0 the selected one, and an
		// absent attribute yields 0.
		normalResId = a.getResourceId(1, 0);
		selectedResId = a.getResourceId(0, 0);
		loadNormalImage(normalResId);
		
		pointSize = BitmapUtils.dpToPx(context, pointSize);
		// Only this constructor loads the marker bitmap, so views built with the other
		// constructors keep pointBitmap null and never draw the marker.
		pointBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_point);
		sourceRect = new Rect(0, 0, pointBitmap.getWidth(), pointBitmap.getHeight());
		paint = new Paint();
		paint.setAntiAlias(true);//设置画笔的锯齿效果
		a.recycle();
	}

	private void loadNormalImage(int normalResId) {
		// The normal bitmap is decoded once and reused on later deselections until recycleBitmaps
		// clears it.
		if (normalBitmap == null) {
			normalBitmap = BitmapUtils.loadResourceRgb565(getResources(), normalResId);
		}
		this.setImageBitmap(normalBitmap);
		this.setScaleType(ScaleType.FIT_CENTER);
	}

	public final void setFeatureSelected(final boolean selected) {
		// Passing the current state does nothing, so a first setFeatureSelected(false) on a new
		// view leaves the normal image in place.
		if (this.selected != selected){
			this.selected = selected;
			if (this.selected) {
				final int resId = this.selectedResId;
				// The selected image is decoded lazily, on the first selection only.
				if (selectedBitmap == null) {
					selectedBitmap = BitmapUtils.loadResourceRgb565(getResources(), resId);
				}
				this.setImageBitmap(selectedBitmap);
				this.setScaleType(ScaleType.FIT_CENTER);
			} else { 
				loadNormalImage(normalResId);
			}
			invalidate();
		}
	}

	public final boolean isFeatureSelected() {
		return selected;
	}

	public final void setActive(final boolean active) {
		setFeatureSelected(active);
	}

	public final boolean isActive() {
		return selected;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The marker is drawn before the image, so opaque parts of the image are painted over it.
		if (showPoint && pointBitmap != null && targetRect != null){
			canvas.drawBitmap(pointBitmap, sourceRect, targetRect, paint);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		// This is computed only on the first layout, and later size changes keep the same
		// rectangle. For example, a width of 100 with 15 dip at density 2 gives pointSize 30 and
		// the rectangle (65, 0, 95, 30).
		if (targetRect == null){
			targetRect = new Rect(getWidth() - pointSize - pointMargin, 0, width - pointMargin, pointSize);
		}
		super.onLayout(changed, left, top, right, bottom);
	}
	/**
	 * Afterwards the marker is no longer drawn because pointBitmap and targetRect are null, and
	 * the next deselection decodes the normal image again.
	 */
	public final void recycleBitmaps() {
		if (normalBitmap != null && !normalBitmap.isRecycled()) {
			normalBitmap.recycle();
			normalBitmap = null;
		}
		if (selectedBitmap != null && !selectedBitmap.isRecycled()) {
			selectedBitmap.recycle();
			selectedBitmap = null;
		}
		if (pointBitmap != null && !pointBitmap.isRecycled()){
			pointBitmap.recycle();
			pointBitmap = null;
		}
		if (sourceRect != null){
			sourceRect = null;
		}
		if (targetRect != null){
			targetRect = null;
		}
		
	}
	public final void setPointVisible(final boolean show){
		this.showPoint = show;
		invalidate();
	}
}
