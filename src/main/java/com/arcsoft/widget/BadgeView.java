/*
 * A rounded text badge. Built without a target view, it is shown at once. Built with a target, it
 * is wrapped together with that target in a new FrameLayout and kept hidden until show is called.
 * For a TabWidget target the container goes inside the first tab's view; for any other view the
 * container takes the target's place and layout params in its parent. show places the badge by a
 * numeric position code and gives it a lazily built rounded background; hide and isShown track
 * visibility through a flag.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

public class BadgeView extends TextView {
	/**
	 * Static, so each new badge replaces the fade animations that all instances share.
	 */
	private static Animation showAnimation;
	private static Animation hideAnimation;
	private View target;
	private int position;
	private int offsetX;
	private int offsetY;
	private ShapeDrawable background;

	private boolean isShowing;
	private int badgeColor;
	private static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#CCFF0000");

	private Context context;
	private int tabIndex;

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null);
	}

	/**
	 * Both public AttributeSet constructors reach here with a null target, which makes the badge
	 * show immediately.
	 */
	private BadgeView(Context context, AttributeSet attrs, int defStyle, View target) {
		super(context, attrs, defStyle);
		this.context = context;
		this.target = target;
		this.tabIndex = 0;
		this.position = 2;
		// toPixels(0) is 0, so the badge offsets and horizontal padding start at zero.
		this.offsetX = toPixels(0);
		this.offsetY = this.offsetX;
		this.badgeColor = DEFAULT_BACKGROUND_COLOR;
		setTypeface(Typeface.DEFAULT_BOLD);
		int padding = toPixels(0);
		setPadding(padding, 0, padding, 0);
		setTextColor(Color.WHITE);
		showAnimation = new AlphaAnimation(0, 1);
		showAnimation.setInterpolator(new DecelerateInterpolator());
		showAnimation.setDuration(200);
		hideAnimation = new AlphaAnimation(1, 0);
		hideAnimation.setInterpolator(new AccelerateInterpolator());
		hideAnimation.setDuration(200);
		this.isShowing = false;
		if (this.target != null) {
			View tabWidget = this.target;
			ViewGroup.LayoutParams lp = tabWidget.getLayoutParams();
			ViewParent targetParent = tabWidget.getParent();
			FrameLayout container = new FrameLayout(this.context);
			RelativeLayout.LayoutParams rl = null;
			if (lp instanceof RelativeLayout.LayoutParams) {
				rl = (RelativeLayout.LayoutParams) lp;
			}

			if (tabWidget instanceof TabWidget) {
				this.target = ((TabWidget) tabWidget).getChildTabViewAt(this.tabIndex);
				((ViewGroup) this.target).addView(container, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				this.setVisibility(View.GONE);
				container.addView(this);
			} else {
				// The container is inserted at the target's old index with the target's own layout
				// params, so it occupies the same slot. A parentless target is still wrapped, but
				// the container is then attached nowhere.
				ViewGroup group = (ViewGroup) targetParent;
				if (group != null) {
					int index = group.indexOfChild(tabWidget);
					group.removeView(tabWidget);
					if (rl != null) {
						group.addView(container, index, rl);
					} else {
						group.addView(container, index, lp);
					}
					group.invalidate();
				}
				container.addView(tabWidget);
				this.setVisibility(View.GONE);
				container.addView(this);
			}

		} else {
			show();
		}
	}

	public BadgeView(Context context, View target) {
		this(context, null, android.R.attr.textViewStyle, target);
	}

	private int toPixels(int dipValue) {
		// Converts dp to pixels using the display density; 8 dp at density 2.0 gives 16.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipValue, getResources().getDisplayMetrics());
	}

	public final void show() {
		// A background already set on the view is kept. Otherwise the rounded shape is built once
		// in the badge colour, cached and reused.
		if (getBackground() == null) {
			if (background == null) {
				int radius = toPixels(8);
				// The eight values are the x and y radius of each of the four corners.
				float[] radii = new float[] {
						radius, radius, radius, radius, radius, radius,
						radius, radius };
				RoundRectShape shape = new RoundRectShape(
						radii, null, null);
				ShapeDrawable drawable = new ShapeDrawable(
						shape);
				drawable.getPaint().setColor(this.badgeColor);
				background = drawable;
			}
			setBackgroundDrawable(background);
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		// Codes 1 to 4 pin the badge to a corner and apply the offsets as margins; codes 5 to 7
		// center it with no margins; any other value leaves the gravity unset.
		switch (this.position) {
		case 1:
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			lp.setMargins(this.offsetX, this.offsetY, 0, 0);
			break;
		case 2:
			lp.gravity = Gravity.TOP | Gravity.RIGHT;
			lp.setMargins(0, this.offsetY, this.offsetX, 0);
			break;
		case 3:
			lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
			lp.setMargins(this.offsetX, 0, 0, this.offsetY);
			break;
		case 4:
			lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			lp.setMargins(0, 0, this.offsetX, this.offsetY);
			break;
		case 5:
			lp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
			lp.setMargins(0, 0, 0, 0);
			break;
		case 6:
			lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			lp.setMargins(0, 0, 0, 0);
			break;
		case 7:
			lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			lp.setMargins(0, 0, 0, 0);
		}

		setLayoutParams(lp);
		setVisibility(View.VISIBLE);
		this.isShowing = true;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	 public final void hide() {
		 setVisibility(View.GONE);
		   this.isShowing = false;
	 }

	 @Override
	 public boolean isShown() {
		  return isShowing;
	 }

}
