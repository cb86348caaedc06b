package com.arcsoft.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * A ViewPager that advances pages on a timer via handler message 0 and pauses while touched.
 */
public class AutoScrollViewPager extends ViewPager {
	/**
	 * time interval[ms], default is 1500(ms).
	 */
	long interval = 1500;
	/**
	 * auto scroll direction, default is right.
	 */
	private int direction = 1;
	/**
	 * whether auto scroll cycle, default is cycle.
	 */
	private boolean isCycle = true;
	/**
	 * 
	 * whether auto scroll stopped when touch, default is true.
	 */
	private boolean stopScrollWhenTouch = true;
	/**
	 * border mode, default is 0.
	 */
	private int slideBorderMode = 0;
	/**
	 * whether smooth scroll to position, default is true.
	 */
	private boolean smoothScroll = true;

	/**
	 * whether auto scroll started yet.
	 */
	private boolean isStarted = false;

	/**
	 * whether stop auto scroll when touch event.
	 */
	private boolean isTouchPaused = false;
	/**
	 * the current event's x-value.
	 */
	private float currentX = 0.f;

	/**
	 * the DOWN event's x-value.
	 */
	private float downX = 0.f;

	private ScaledScroller scroller = null;

	public AutoScrollViewPager(Context context) {
		super(context);
		initScroller();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	private Handler handler;

	/**
	 * Removing the message first keeps at most one pending, so repeated calls restart the delay
	 * instead of queuing extra page turns.
	 */
	final void scheduleScroll(long delayTime) {
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, delayTime);
	}

	private void initScroller() {
		handler = new AutoScrollHandler(this, (byte) 0);
		try {
			// Reflection swaps ViewPager's private mScroller for a ScaledScroller that keeps the
			// same interpolator. If either field is absent, the exception is printed, the default
			// scroller stays and scroller remains null.
			Field fields = ViewPager.class.getDeclaredField("mScroller");
			fields.setAccessible(true);
			Field fieldInter = ViewPager.class.getDeclaredField("sInterpolator");
			fieldInter.setAccessible(true);
			// sInterpolator is static, so it is read with a null instance.
			scroller = new ScaledScroller(getContext(), (Interpolator) fieldInter.get(null));
			fields.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * start to auto scroll.
	 */
	public final void start() {
		isStarted = true;
		scheduleScroll(interval);
	}

	/**
	 * stop to auto scroll.
	 */
	public final void stop() {
		isStarted = false;
		handler.removeMessages(0);
	}

	/**
	 * scroll once.
	 */
	public final void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int currentItem;
		int totalCount;
		// There is nothing to advance with no adapter or with a single page.
		if (adapter == null || (totalCount = adapter.getCount()) <= 1) {
			return;
		}

		currentItem = getCurrentItem();
		// Direction 0 moves left; any other value moves right.
		if (direction == 0) {
			currentItem--;
		} else {
			currentItem++;
		}

		// At an edge with isCycle false nothing happens. A wrap uses smoothScroll, while an
		// ordinary step always animates.
		if (currentItem < 0) {
			if (isCycle) {
				setCurrentItem(totalCount - 1, smoothScroll);
			}
		} else if (currentItem == totalCount) {
			if (isCycle) {
				setCurrentItem(0, smoothScroll);
			}
		} else {
			setCurrentItem(currentItem, true);
		}
	}

	/**
	 * Set the duration between two slide events to 5000 milliseconds.
	 *
	 * Default value is 1500 milliseconds.
	 */
	public final void setSlowInterval() {
		interval = 5000;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch) {
			// Down stops the timer and marks a touch pause. Up restarts it only when the touch
			// caused the pause.
			if ((ev.getAction() == MotionEvent.ACTION_DOWN) && isStarted) {
				isTouchPaused = true;
				stop();
			} else if (ev.getAction() == MotionEvent.ACTION_UP
					&& isTouchPaused) {
				isTouchPaused = false;
				start();
			}
		}
		// Border modes 1 and 2 react when dragging right on the first page or left on the last
		// page.
		if ((slideBorderMode == 2) || (slideBorderMode == 1)) {
			currentX = ev.getX();
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downX = currentX;
			}
			// condition: reach the end and then slide again
			int currentItem = getCurrentItem();
			PagerAdapter adapter = getAdapter();
			int pageCount = adapter == null ? 0 : adapter.getCount();
			if (((currentItem == 0) && (downX <= currentX))
					|| ((currentItem == pageCount - 1)
					&& (downX >= currentX))) {
				// Mode 2 lets the parent intercept. Mode 1 jumps to the opposite end: with 5
				// pages, page 0 goes to 4 and page 4 goes to 0.
				if (slideBorderMode == 2) {
					getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					if (pageCount > 1) {
						setCurrentItem(pageCount - currentItem - 1, smoothScroll);
					}
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return super.onTouchEvent(ev);
			}
		}
		// Away from the borders, the pager keeps the gesture from its parent.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(ev);
	}

}
