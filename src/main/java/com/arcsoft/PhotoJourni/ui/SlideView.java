/*
 * Horizontal row inflated from ph_slide_view that scrolls its content left by up to menuWidth
 * pixels to uncover a menu behind it. A caller feeds motion events to handleTouch, which drags the
 * row while the finger moves, then animates it with a Scroller to fully open or closed.
 * computeScroll advances that animation frame by frame. state is 0 closed, 1 being touched and 2
 * open, and each change made by touch or toggle is reported to the OnItemSelectedListener.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.arcsoft.PhotoJourni.R;

public class SlideView extends LinearLayout {
	private Scroller scroller;
	private LinearLayout contentView;
	private VelocityTracker velocityTracker;
	private int maxVelocity;

	private Context context;

	private OnItemSelectedListener slideListener;
	/**
	 * Set in dp here and converted to pixels in initView: 280 dp is 840 px at three times density.
	 */
	private int menuWidth = 280;
	private int lastX = 0;
	private int lastY = 0;
	protected boolean locked = false;

	private int state = 0;

	public SlideView(Context context) {
		super(context);
		initView();
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		scroller.startScroll(scrollX, 0, delta, 0);
		invalidate();
	}

	private void initView() {
		this.context = getContext();
		this.scroller = new Scroller(context);
		this.setOrientation(LinearLayout.HORIZONTAL);
		inflate(this.context, R.layout.ph_slide_view, this);
		contentView = ((LinearLayout) findViewById(R.id.slide_content));
		menuWidth = Math
				.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						menuWidth, getResources().getDisplayMetrics()));
		maxVelocity = ViewConfiguration.get(getContext())
				.getScaledMaximumFlingVelocity();
	}

	public final void close() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
			state = 0;
		}
	}

	/**
	 * Every event reaches the velocity tracker, but while locked no scrolling happens and lastX
	 * and lastY do not advance.
	 */
	public final void handleTouch(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(event);
		int x = (int) event.getX();
		int y = (int) event.getY();
		int vscrollX = getScrollX();
		if (!locked) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!scroller.isFinished()) {
					// Stops a running open or close animation so the finger takes over from the
					// current position.
					scroller.abortAnimation();
				}
				if (this.slideListener != null) {
					state = 1;
					this.slideListener.onSelected(this, 1);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int deltaX = x - lastX;
				int deltaY = y - lastY;
				// Mostly vertical moves are ignored: dx 10 with dy 30 fails because 10 is under
				// 15.
				if (Math.abs(deltaX) < Math.abs(deltaY) / 2)
					break;
				int newScrollX = vscrollX - deltaX;
				if (deltaX != 0) {
					// Clamped so the row never scrolls right of its resting place or past the full
					// menu width.
					if (newScrollX < 0) {
						newScrollX = 0;
					} else if (newScrollX > menuWidth) {
						newScrollX = menuWidth;
					}
					scrollTo(newScrollX, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
				final VelocityTracker velocityTracker = this.velocityTracker;
				// Velocity in pixels per second, capped at the platform's maximum fling speed.
				velocityTracker.computeCurrentVelocity(1000, maxVelocity);
				int scrollTo = 0;
				int velocityX = (int) velocityTracker.getXVelocity();

				// Position decides first, opening past 60 percent of the menu, but a fast fling of
				// over 1200 px/s overrides it: rightward closes and leftward opens.
				if (vscrollX > menuWidth * 0.6) {
					scrollTo = menuWidth;
				}
				if (velocityX > 1200) {
					scrollTo = 0;
				}
				if (velocityX < -1200) {
					scrollTo = menuWidth;
				}

				smoothScrollTo(scrollTo);

				if (this.slideListener != null) {
					state = scrollTo == 0 ? 0 : 2;
					this.slideListener
							.onSelected(this, scrollTo == 0 ? 0 : 2);
				}

				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
				break;
			}

			lastX = x;
			lastY = y;
		}
	}

	public final void setSlideListener(OnItemSelectedListener listener) {
		this.slideListener = listener;
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Has no effect in state 1. The listener is called without a null check, so setSlideListener
	 * must come first.
	 */
	public final void toggle() {
		if (state == 0) {
			smoothScrollTo(menuWidth);
			state = 2;
			this.slideListener.onSelected(this, 2);
		} else if (state == 2) {
			smoothScrollTo(0);
			state = 0;
			this.slideListener.onSelected(this, 0);
		}
	}

	public final int getState() {
		return state;
	}

	@Override
	public void computeScroll() {
		// Each frame scrolls to the Scroller's current point and asks to redraw until the
		// animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
