/*
 * Measures, lays out and turns its first child by the orientation given to setOrientation,
 * ignoring any further children. For a quarter turn the child is measured and laid out with width
 * and height swapped. It is then rotated about its top-left corner and shifted back into the box.
 */
package com.arcsoft.mirror.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out its one child turned by the device orientation.
 */
public class RotateLayout extends ViewGroup implements Rotatable {
	private int orientation;

	public RotateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// With no child the layout takes no space.
		View child = getChildCount() > 0 ? getChildAt(0) : null;
		if (child == null) {
			setMeasuredDimension(0, 0);
			return;
		}
		// A quarter turn swaps the child's width and height.
		if (orientation == 90 || orientation == 270) {
			measureChild(child, heightSpec, widthSpec);
			setMeasuredDimension(child.getMeasuredHeight(), child.getMeasuredWidth());
		} else {
			measureChild(child, widthSpec, heightSpec);
			setMeasuredDimension(child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() == 0) {
			return;
		}
		View child = getChildAt(0);
		int width = r - l;
		int height = b - t;
		if (orientation == 90 || orientation == 270) {
			child.layout(0, 0, height, width);
		} else {
			child.layout(0, 0, width, height);
		}
		child.setPivotX(0);
		child.setPivotY(0);
		child.setRotation(-orientation);
		// Moves the turned child back inside the layout.
		child.setTranslationX(orientation == 90 ? 0 : orientation == 180 || orientation == 270 ? width : 0);
		// For example, at 90 in a 100×200 layout the child is laid out 200×100, turns to y
		// −200..0, and a shift by height 200 brings it to 0..200. At 270 it lands at x −100..0 and
		// the width shift brings it back.
		child.setTranslationY(orientation == 90 || orientation == 180 ? height : 0);
	}

	@Override
	public void setOrientation(int orientation) {
		// Brings any int into 0..359, for example −90 to 270, so the quarter-turn checks above
		// match it.
		orientation = (orientation % 360 + 360) % 360;
		if (this.orientation != orientation) {
			this.orientation = orientation;
			requestLayout();
		}
	}
}
