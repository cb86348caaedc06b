package com.arcsoft.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.arcsoft.perfect365yi.R;

/**
 * A panel of a handle and a content view that slides out from one side. Side 0 (top) and 2 (left)
 * lay out content before handle, side 1 (bottom) and 3 (right) handle before content. Dragging the
 * handle moves the panel between open (offset 0) and closed (offset of the content's size toward
 * its side); a fling animates to the end it points at, a release snaps to the nearer end and a tap
 * toggles. A closed panel's content is GONE.
 */
public class SideSliding extends LinearLayout {
	int side;
	int orientation;
	int rangeX;
	int rangeY;
	float offsetX;
	float offsetY;
	float prevX;
	float prevY;
	float lastX;
	float lastY;
	float prevTime;
	float lastTime;
	float velocity;
	float stepSize;
	float flingStep;
	long startTime;
	long nextTime;
	long lastTouchUpTime;
	long nextFrameTime;
	boolean animating;
	boolean bringToFrontOnTouch = true;
	SlideState state = SlideState.READY;
	final SideSlidingHandler handler = new SideSlidingHandler(this, (byte) 0);
	final SideSlidingGestureListener gestureListener = new SideSlidingGestureListener(this);
	final GestureDetector gestureDetector;
	private boolean opened;
	private View handleView;
	private View contentView;
	private AnimationCallback slideListener;

	public SideSliding(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SideSliding);
		side = a.getInt(R.styleable.SideSliding_slidingSide, 1);
		a.recycle();
		orientation = side < 2 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
		setOrientation(orientation);
		gestureDetector = new GestureDetector(context, gestureListener);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		boolean contentFirst = side == 0 || side == 2;
		// A layout may give only the content, or nothing: the missing parts are made here.
		if (getChildCount() == 0) {
			addView(new View(getContext()));
		}
		if (getChildCount() == 1) {
			ImageView handle = new ImageView(getContext());
			handle.setImageResource(R.drawable.sliding_handle);
			addView(handle, contentFirst ? 1 : 0);
		}
		contentView = getChildAt(contentFirst ? 0 : 1);
		handleView = getChildAt(contentFirst ? 1 : 0);
		handleView.setClickable(true);
		handleView.setOnTouchListener(new SideSlidingTouchListener(this));
		opened = contentView.getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A gone content is measured anyway, so the slide range is known before it shows.
		if (contentView.getVisibility() == View.GONE) {
			measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
		}
		rangeX = contentView.getMeasuredWidth();
		rangeY = contentView.getMeasuredHeight();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(offsetX, offsetY);
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	public final void setOnSlideListener(AnimationCallback listener) {
		slideListener = listener;
	}

	public final boolean isOpened() {
		return opened;
	}

	public final void slide(boolean open, boolean animate) {
		setOpened(open, animate);
	}

	/**
	 * Changes nothing while an animation runs or when the panel already stands so.
	 */
	public final void setOpened(boolean open, boolean animate) {
		if (animating || open == opened) {
			return;
		}
		if (!animate) {
			finish(this, open);
			return;
		}
		resetTracking();
		// Open is offset 0; the closed end lies toward the panel's side.
		float closedEnd = closedOffsetX() + closedOffsetY();
		flingStep = (open ? -Math.signum(closedEnd) : Math.signum(closedEnd)) * stepSize;
		startTime = SystemClock.uptimeMillis();
		nextTime = startTime + 5L;
		startFling(this);
		handler.removeMessages(1000);
		handler.removeMessages(2000);
		handler.sendMessageAtTime(handler.obtainMessage(1000), nextTime);
	}

	private float closedOffsetX() {
		return side == 2 ? -rangeX : side == 3 ? rangeX : 0;
	}

	private float closedOffsetY() {
		return side == 0 ? -rangeY : side == 1 ? rangeY : 0;
	}

	/**
	 * Called on each touch down: shows the content and starts the offsets from where the panel
	 * stands, so the gesture listener's clamped offsets match the view's.
	 */
	final void resetTracking() {
		state = SlideState.READY;
		if (!opened) {
			contentView.setVisibility(View.VISIBLE);
			offsetX = closedOffsetX();
			offsetY = closedOffsetY();
		} else {
			offsetX = 0;
			offsetY = 0;
		}
		gestureListener.offsetX = offsetX;
		gestureListener.offsetY = offsetY;
		stepSize = Math.max(1, Math.max(rangeX, rangeY) / 8f);
		invalidate();
	}

	static float clampOffset(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}

	static void startFling(SideSliding sliding) {
		sliding.animating = true;
		sliding.state = SlideState.ANIMATING;
		if (sliding.slideListener != null) {
			sliding.slideListener.onAnimationStart();
		}
	}

	/**
	 * A release the detector did not take: a touch that never moved is a tap.
	 */
	static void prepareAnimation(SideSliding sliding) {
		if (sliding.state == SlideState.READY) {
			sliding.state = SlideState.CLICK;
		} else {
			sliding.state = SlideState.ABOUT_TO_ANIMATE;
		}
	}

	static void stopAnimation(SideSliding sliding) {
		sliding.animating = false;
		sliding.handler.removeMessages(1000);
	}

	/**
	 * While animating, moves one step toward the end the fling points at; otherwise settles at once:
	 * a tap toggles, a drag goes to the nearer end.
	 */
	static void animateStep(SideSliding sliding) {
		float closedX = sliding.closedOffsetX();
		float closedY = sliding.closedOffsetY();
		if (!sliding.animating) {
			if (sliding.state == SlideState.CLICK) {
				finish(sliding, !sliding.opened);
			} else {
				float travel = Math.abs(sliding.offsetX) + Math.abs(sliding.offsetY);
				finish(sliding, travel < (Math.abs(closedX) + Math.abs(closedY)) / 2);
			}
			return;
		}
		if (sliding.orientation == LinearLayout.VERTICAL) {
			sliding.offsetY = clampOffset(sliding.offsetY + sliding.flingStep, Math.min(0, closedY), Math.max(0, closedY));
		} else {
			sliding.offsetX = clampOffset(sliding.offsetX + sliding.flingStep, Math.min(0, closedX), Math.max(0, closedX));
		}
		float position = sliding.orientation == LinearLayout.VERTICAL ? sliding.offsetY : sliding.offsetX;
		float closed = sliding.orientation == LinearLayout.VERTICAL ? closedY : closedX;
		if (position == 0 || position == closed) {
			sliding.animating = false;
			finish(sliding, position == 0);
			if (sliding.slideListener != null) {
				sliding.slideListener.onAnimationEnd();
			}
			return;
		}
		sliding.invalidate();
		sliding.nextTime += 16L;
		sliding.handler.sendMessageAtTime(sliding.handler.obtainMessage(1000), sliding.nextTime);
	}

	private static void finish(SideSliding sliding, boolean open) {
		sliding.opened = open;
		sliding.state = SlideState.READY;
		sliding.offsetX = 0;
		sliding.offsetY = 0;
		sliding.contentView.setVisibility(open ? View.VISIBLE : View.GONE);
		sliding.invalidate();
	}
}
