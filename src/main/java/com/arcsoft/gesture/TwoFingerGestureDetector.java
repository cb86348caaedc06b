/*
 * Turns touch events into single-pointer callbacks (down, show press, long press, tap, double tap,
 * fling, scroll) and into two-pointer scale and rotation updates. onTouchEvent tracks one pointer
 * itself until a second pointer goes down. Then, unless multi-touch is ignored, it ends the single
 * gesture and sends each later event to handlePointerEvent until up, cancel or a fall back to one
 * pointer. Timed events are posted to a GestureHandler, which reads and writes this object's
 * package-visible fields. While two pointers are tracked, updateStateForEvent compares the current
 * event with a baseline copy, and the public getters derive scale, rotation and pointer points
 * from that latest comparison.
 */
package com.arcsoft.gesture;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class TwoFingerGestureDetector {

	private static final String TAG =TwoFingerGestureDetector.class.getSimpleName() ;

	/**
	 * May be null; system defaults then replace per-context configuration and display metrics.
	 */
	private final Context context;

	private boolean longPressEnabled;

	/**
	 * Queues messages 1 to 3 for GestureHandler; package-visible so GestureHandler can cancel
	 * message 3.
	 */
	final Handler handler;

	private ScaleListener scaleListener;

	/**
	 * Set only when the gesture listener also implements TapListener; while null, no double tap is
	 * detected and no single-tap confirmation is queued.
	 */
	TapListener tapListener;

	final GestureListener listener;

	/**
	 * True while onScaleBegin has returned true for the current pointers; picks the scaling branch
	 * of handlePointerEvent.
	 */
	private boolean inProgress;

	/**
	 * When true, a second pointer only ends the single gesture instead of starting scale handling,
	 * and moves with more than one pointer are dropped.
	 */
	private boolean ignoreMultiTouch;

	/**
	 * Routes onTouchEvent to handlePointerEvent; cleared on up, on cancel and when a pinch falls
	 * back to one pointer.
	 */
	private boolean isMultiTouchHandling;

	/**
	 * True from down until the pointer leaves the touch slop; while set, moves are tested against
	 * the slop instead of being scrolled.
	 */
	private boolean isSingleTapPending;

	private boolean isScrolling;

	private boolean isDoubleTapPossible;

	private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration
			.getDoubleTapTimeout();

	/**
	 * Copy of the last up that did not end a double tap; the next down measures its time gap from
	 * it. Recycled here when replaced.
	 */
	MotionEvent previousUpEvent;

	/**
	 * Compared with a squared pixel distance, so 400 means a move of more than 20 px rules out a
	 * double tap.
	 */
	private int movementThreshold = 400;

	private float lastTouchY;

	private float lastTouchX;

	private int minFlingVelocity;

	private int maxFlingVelocity;

	private VelocityTracker velocityTracker;

	/**
	 * The edge bounds: a pointer counts as inside when its raw x lies in [edgeSlop, rightEdge] and
	 * its raw y in [edgeSlop, bottomEdge]; rightEdge and bottomEdge are recomputed on each first
	 * pointer-down from the display size.
	 */
	private float edgeSlop;

	private float rightEdge;

	private float bottomEdge;

	/**
	 * Copy of the latest down, passed to callbacks as the gesture origin; recycled and replaced on
	 * each down.
	 */
	MotionEvent downEvent;

	/**
	 * Set when a down completes a double tap; moves are then ignored and the following up is not
	 * saved.
	 */
	boolean isDoubleTapGesture;

	/**
	 * True from down until up or cancel; while set, message 3 does not confirm a single tap.
	 */
	boolean isLongPressPending;

	boolean isLongPressed;

	/**
	 * True when a second pointer went down but at least one of the two pointers was outside the
	 * edge bounds, so scaling waits for a move that brings both inside.
	 */
	private boolean isTwoFingerGesture;

	/**
	 * Set when a tracked pointer id is missing from an event; handlePointerEvent then returns
	 * false until up or cancel resets it.
	 */
	private boolean invalidGesture;

	/**
	 * -1 marks scaleFactor, currSpan and prevSpan as not yet computed for the latest update;
	 * getScaleFactor fills them on demand.
	 */
	private float scaleFactor;

	private float currSpan;

	private float prevSpan;

	/**
	 * Midpoint of the two pointers while scaling; the pointer that is inside when only one is, or
	 * -1 when neither is.
	 */
	private float focusX;

	private float focusY;

	/**
	 * Vectors from the primary to the secondary pointer in the baseline and current events.
	 */
	private float prevVectorX;

	private float prevVectorY;

	private float currVectorX;

	private float currVectorY;

	/**
	 * Summed pressure of both tracked pointers, used to gate scale updates.
	 */
	private float currPressure;

	private float prevPressure;

	private double prevAngle;

	private double currAngle;

	private MotionEvent currEvent;

	/**
	 * Baseline the current event is compared against; while scaling it advances only when onScale
	 * returns true.
	 */
	private MotionEvent prevEvent;

	private long timeDelta;

	/**
	 * -1 after resetState.
	 */
	private int primaryPointerId;

	private int secondaryPointerId;

	/**
	 * Records whether the primary id was the one last replaced; a pointer down during scaling
	 * keeps the old primary when set and promotes the old secondary otherwise.
	 */
	private boolean primaryPointerChanged;

	/**
	 * Raw screen position of the primary pointer after the last update, or (-1, -1) when that
	 * update found a pointer missing.
	 */
	private Point firstPointerPoint;

	private Point secondPointerPoint;

	/**
	 * Squared so distance checks need no square root; a slop of 8 px gives 64.
	 */
	private int touchSlopSquare;
	private int doubleTapSlopSquare;

	static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
	static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

	public TwoFingerGestureDetector(Context context, GestureListener listener) {
		this(context, listener, (byte) 0);
	}

	/**
	 * With a null context multi-touch is not ignored; otherwise it is ignored for apps targeting
	 * FROYO or later, unless the listener also implements ScaleListener.
	 */
	private TwoFingerGestureDetector(Context context,
			GestureListener gestureListener, byte b) {
		this(context,
				gestureListener,
				(context == null ? false : context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.FROYO));
	}

	private TwoFingerGestureDetector(Context context,
			GestureListener gestureListener, boolean ignoreMultiTouch) {
		firstPointerPoint = new Point();
		secondPointerPoint = new Point();
		this.context = context;
		handler = new GestureHandler(this);
		this.listener = gestureListener;
		if (gestureListener instanceof TapListener) {
			tapListener = (TapListener) gestureListener;
		}
		if (gestureListener instanceof ScaleListener) {
			scaleListener = (ScaleListener) gestureListener;
			// A scale listener turns multi-touch handling on regardless of the SDK-based choice.
			ignoreMultiTouch = false;
		}
		// instanceof is false for null, so the casts above are skipped and a missing listener
		// still fails here.
		if (this.listener == null) {
			throw new NullPointerException(
					"OnGestureListener must not be null");
		}
		longPressEnabled = true;
		this.ignoreMultiTouch = ignoreMultiTouch;
		isMultiTouchHandling = false;

		int touchSlop, doubleTapSlop;
		// Without a context the static, unscaled values are used and the double-tap slop is fixed
		// at 100 px.
		if(context == null)
		{
			touchSlop=ViewConfiguration.getTouchSlop();
			doubleTapSlop=100;
			minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
			maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
			edgeSlop = ViewConfiguration.getEdgeSlop();
		} else {
			ViewConfiguration viewconfiguration = ViewConfiguration.get(context);
			touchSlop=viewconfiguration.getScaledTouchSlop();
			doubleTapSlop=viewconfiguration.getScaledDoubleTapSlop();
			minFlingVelocity = viewconfiguration
					.getScaledMinimumFlingVelocity();
			maxFlingVelocity = viewconfiguration
					.getScaledMaximumFlingVelocity();
			edgeSlop = viewconfiguration.getScaledEdgeSlop();
		}
		touchSlopSquare = touchSlop*touchSlop;
		doubleTapSlopSquare = doubleTapSlop*doubleTapSlop;
	}

	// Angle in degrees (0..360) of the line from the start point to the end point.
	private static double angleBetween(float startX, float startY, float endX, float endY) {
		double angle = 0.0D;
		float deltaX = endX - startX;
		float deltaY = endY - startY;
		// Identical points give 0.
		if (deltaX == 0.0F && deltaY == 0.0D) {
			return angle;
		} else {
			// Horizontal line: 0 pointing right, 180 pointing left.
			if (deltaY == 0.0F) {
				if (!(endX > startX))
					angle = 180D;
				return angle;
			}

			// Vertical line: 90 when the end is above the start (smaller y), 270 below.
			if (deltaX == 0.0F) {
				return deltaY < 0.0F ? 90D : 270D;
			}

			// y is negated because screen y grows downward. atan gives -90..90 and the branches
			// below move it into the right quadrant; e.g. delta (-1, -1) gives atan(-1) = -45, and
			// since the end is to the left, 180 - 45 = 135.
			double degrees = 180D * Math.atan(-deltaY / deltaX) / Math.PI;
			if (degrees >= 0.0D) {
				if (endX > startX) {
					angle = degrees;
				} else {
					angle = 180D + degrees;
				}

			} else if (endX > startX) {
				angle = 360D + degrees;
			} else {
				angle = 180D + degrees;
			}
			return angle;
		}
	}

	/**
	 * getRawX() reports the pointer at index 0, so another pointer is offset by that pointer's
	 * raw-minus-local difference. A negative index returns a fixed constant instead of reading the
	 * event.
	 */
	private static float getPointerRawX(MotionEvent event, int pointerIndex) {
		if (pointerIndex < 0) {
			return 1.401298E-045F;
		}
		return pointerIndex != 0 ? (event.getRawX() - event.getX()) + event
				.getX(pointerIndex) : event.getRawX();
	}

	/**
	 * Same offset rule as getPointerRawX, on the y axis.
	 */
	private static float getPointerRawY(MotionEvent event, int pointerIndex) {
		if (pointerIndex < 0) {
			return 1.401298E-045F;
		}
		return pointerIndex != 0 ? (event.getRawY() - event.getY()) + event
				.getY(pointerIndex) : event.getRawY();
	}

	// Finds a pointer inside the screen edges other than the given pointer id and index.
	private int findOtherPointerIndex(MotionEvent event, int excludedPointerId, int excludedIndex) {
		int pointerCount = event.getPointerCount();
		// Both the excluded index and the excluded id's current index are skipped, so the other
		// tracked pointer cannot be picked. Returns the lowest matching index, or -1 when no other
		// pointer is inside the edges.
		int excludedPointerIndex = event.findPointerIndex(excludedPointerId);
		for (int index = 0; index < pointerCount; index++) {
			if (index != excludedIndex && index != excludedPointerIndex) {
				boolean inside = true;
				float minEdge = edgeSlop;
				float maxX = rightEdge;
				float maxY = bottomEdge;
				float rawX = getPointerRawX(event, index);
				float rawY = getPointerRawY(event, index);
				if (rawX < minEdge || rawY < minEdge || rawX > maxX || rawY > maxY) {
					inside = false;
				}
				if (inside) {
					return index;
				}
			}
		}

		return -1;
	}

	/**
	 * Runs while isMultiTouchHandling is set, in three states: an invalid gesture waiting for up
	 * or cancel, a second pointer down with no scale begun yet, and an active scale. Returns false
	 * when the gesture is or becomes invalid, true otherwise.
	 */
	private boolean handlePointerEvent(MotionEvent event) {
		boolean handled = true;
		int action = event.getActionMasked();
		// Everything is ignored until ACTION_UP (1) or ACTION_CANCEL (3), which leave multi-touch
		// handling.
		if (invalidGesture) {
			handled = false;
			if (action == 1 || action == 3) {
				isMultiTouchHandling = false;
				resetState();
			}
		} else if (!inProgress) {
			switch (action) {
			default:
				break;

			// ACTION_MOVE before scaling: a tracked pointer outside the edges is first replaced by
			// any other pointer inside them; only when both are inside does scaling begin.
			case 2: // '\002'
				if (isTwoFingerGesture) {
					float minEdge = edgeSlop;
					float maxX = rightEdge;
					float maxY = bottomEdge;
					int primaryIndex = event.findPointerIndex(primaryPointerId);
					int secondaryIndex = event.findPointerIndex(secondaryPointerId);
					float primaryRawX = getPointerRawX(event, primaryIndex);
					float primaryRawY = getPointerRawY(event, primaryIndex);
					float secondaryRawX = getPointerRawX(event, secondaryIndex);
					float secondaryRawY = getPointerRawY(event, secondaryIndex);
					boolean primaryOutside;
					if (primaryRawX < minEdge || primaryRawY < minEdge || primaryRawX > maxX || primaryRawY > maxY) {
						primaryOutside = true;
					} else {
						primaryOutside = false;
					}
					boolean secondaryOutside;
					if (secondaryRawX < minEdge || secondaryRawY < minEdge || secondaryRawX > maxX || secondaryRawY > maxY) {
						secondaryOutside = true;
					} else {
						secondaryOutside = false;
					}
					if (primaryOutside) {
						int replacementIndex = findOtherPointerIndex(event,
								secondaryPointerId, primaryIndex);
						if (replacementIndex >= 0) {
							primaryRawX = getPointerRawX(event, replacementIndex);
							primaryRawY = getPointerRawY(event, replacementIndex);
							primaryOutside = false;
							primaryPointerId = event.getPointerId(replacementIndex);
							primaryIndex = replacementIndex;
						}
					}
					if (secondaryOutside) {
						int replacementIndex = findOtherPointerIndex(event,
								primaryPointerId, secondaryIndex);
						if (replacementIndex >= 0) {
							secondaryRawX = getPointerRawX(event, replacementIndex);
							secondaryRawY = getPointerRawY(event, replacementIndex);
							secondaryOutside = false;
							secondaryPointerId = event.getPointerId(replacementIndex);
							secondaryIndex = replacementIndex;
						}
					}
					if (primaryOutside && secondaryOutside) {
						focusX = -1F;
						focusY = -1F;
					} else if (primaryOutside) {
						focusX = event.getX(secondaryIndex);
						focusY = event.getY(secondaryIndex);
					} else if (secondaryOutside) {
						focusX = event.getX(primaryIndex);
						focusY = event.getY(primaryIndex);
					} else {
						// Cleared before asking, so if onScaleBegin returns false, later moves do
						// nothing until the next pointer down or up.
						isTwoFingerGesture = false;
						if (scaleListener != null) {
							inProgress = scaleListener
									.onScaleBegin(this);
						}
					}
				}
				break;

			// ACTION_POINTER_UP before scaling: with more than two pointers a lifted tracked
			// pointer is replaced by another inside pointer; with two, tracking falls back to the
			// pointer that stays.
			case 6: // '\006'
				if (isTwoFingerGesture) {
					int pointerCount = event.getPointerCount();
					int actionIndex = event.getActionIndex();
					int pointerId = event.getPointerId(actionIndex);
					if (pointerCount > 2) {
						if (pointerId == primaryPointerId) {
							int replacementIndex = findOtherPointerIndex(event,
									secondaryPointerId, actionIndex);
							if (replacementIndex >= 0)
								primaryPointerId = event.getPointerId(replacementIndex);
						} else if (pointerId == secondaryPointerId) {
							int replacementIndex = findOtherPointerIndex(event,
									primaryPointerId, actionIndex);
							if (replacementIndex >= 0)
								secondaryPointerId = event.getPointerId(replacementIndex);
						}
						break;
					}
					int remainingPointerId;
					if (pointerId == primaryPointerId) {
						remainingPointerId = secondaryPointerId;
					} else {
						remainingPointerId = primaryPointerId;
					}
					// If the pointer that should remain is absent, the gesture is marked invalid
					// and ignored until up or cancel.
					if (event.findPointerIndex(remainingPointerId) < 0) {
						invalidGesture = true;
						if (inProgress && scaleListener != null) {
							scaleListener.onScaleEnd(this);
						}
						return false;
					}
					restartGesture(event);
				} else if (event.getPointerCount() == 2) {
					restartGesture(event);
				}
				break;

			// ACTION_POINTER_DOWN: recompute the edges from the current display size, take the new
			// pointer as secondary, and choose a primary.
			case 5: // '\005'
				DisplayMetrics displaymetrics = (context != null ? context.getResources()
						: Resources.getSystem()).getDisplayMetrics();
				rightEdge = (float) displaymetrics.widthPixels - edgeSlop;
				bottomEdge = (float) displaymetrics.heightPixels - edgeSlop;
				if (prevEvent != null) {
					prevEvent.recycle();
				}
				prevEvent = MotionEvent.obtain(event);
				timeDelta = 0L;
				int actionIndex = event.getActionIndex();
				int primaryIndex = event.findPointerIndex(primaryPointerId);
				secondaryPointerId = event.getPointerId(actionIndex);
				// When the primary id is absent, any inside pointer other than the new one is
				// taken; when the primary is the new pointer, no id is excluded and only its index
				// is skipped.
				if (primaryIndex < 0 || primaryIndex == actionIndex) {
					int excludedPointerId;
					if (primaryIndex != actionIndex) {
						excludedPointerId = secondaryPointerId;
					} else {
						excludedPointerId = -1;
					}
					primaryIndex = findOtherPointerIndex(event, excludedPointerId,
							primaryIndex);
					primaryPointerId = event.getPointerId(primaryIndex);
				}
				primaryPointerChanged = false;
				// The baseline copy was just taken from this same event, so the first snapshot has
				// scale 1 and rotation 0.
				updateStateForEvent(event);
				float minEdge = edgeSlop;
				float maxX = rightEdge;
				float maxY = bottomEdge;
				float primaryRawX = getPointerRawX(event, primaryIndex);
				float primaryRawY = getPointerRawY(event, primaryIndex);
				float newRawX = getPointerRawX(event, actionIndex);
				float newRawY = getPointerRawY(event, actionIndex);
				boolean primaryOutside = primaryRawX < minEdge || primaryRawY < minEdge || primaryRawX > maxX || primaryRawY > maxY;
				boolean newOutside = newRawX < minEdge || newRawY < minEdge || newRawX > maxX || newRawY > maxY;
				// Scaling begins only when both pointers are inside the edges; otherwise
				// isTwoFingerGesture defers it to a later move, with the focus on whichever
				// pointer is inside.
				if (primaryOutside && newOutside) {
					focusX = -1F;
					focusY = -1F;
					isTwoFingerGesture = true;
				} else if (primaryOutside) {
					focusX = event.getX(actionIndex);
					focusY = event.getY(actionIndex);
					isTwoFingerGesture = true;
				} else if (newOutside) {
					focusX = event.getX(primaryIndex);
					focusY = event.getY(primaryIndex);
					isTwoFingerGesture = true;
				} else {
					isTwoFingerGesture = false;
					if (scaleListener != null) {
						inProgress = scaleListener
								.onScaleBegin(this);
					}
				}
				break;

			case 3: // '\003'
				isMultiTouchHandling = false;
				resetState();
				break;
			}
		} else {
			switch (action) {
			default:
				break;

			case 2: // '\002'
				updateStateForEvent(event);
				// Updates are skipped when combined pressure drops to 0.67 of the baseline or
				// below, e.g. 0.6 against 1.0. A listener returning false keeps the baseline, so
				// the next change is measured from the last accepted event.
				if (currPressure / prevPressure > 0.67000001668930054F
						&& scaleListener != null && scaleListener
						.onScale(this)) {
					prevEvent.recycle();
					prevEvent = MotionEvent.obtain(event);
				}
				break;

			case 3: // '\003'
				if (scaleListener != null) {
					scaleListener.onScaleEnd(this);
				}
				isMultiTouchHandling = false;
				resetState();
				break;

			// ACTION_POINTER_UP while scaling: a lifted tracked pointer is swapped for another
			// inside pointer, ending and restarting the scale; otherwise, or with only two
			// pointers, tracking falls back to one pointer.
			case 6: // '\006'
				boolean restart = false;
				int pointerCount = event.getPointerCount();
				int actionIndex = event.getActionIndex();
				int pointerId = event.getPointerId(actionIndex);
				if (pointerCount > 2) {
					if (pointerId == primaryPointerId) {
						int replacementIndex = findOtherPointerIndex(event,
								secondaryPointerId, actionIndex);
						if (replacementIndex >= 0) {
							if (scaleListener != null) {
								scaleListener.onScaleEnd(this);
							}
							primaryPointerId = event.getPointerId(replacementIndex);
							primaryPointerChanged = true;
							prevEvent.recycle();
							prevEvent = MotionEvent.obtain(event);
							updateStateForEvent(event);
							if (scaleListener != null) {
								inProgress = scaleListener
										.onScaleBegin(this);
							}
						} else {
							restart = true;
						}
					} else if (pointerId == secondaryPointerId) {
						int replacementIndex = findOtherPointerIndex(event,
								primaryPointerId, actionIndex);
						if (replacementIndex >= 0) {
							if (scaleListener != null) {
								scaleListener.onScaleEnd(this);
							}
							secondaryPointerId = event.getPointerId(replacementIndex);
							primaryPointerChanged = false;
							prevEvent.recycle();
							prevEvent = MotionEvent.obtain(event);
							updateStateForEvent(event);
							if (scaleListener != null) {
								inProgress = scaleListener
										.onScaleBegin(this);
							}
						} else {
							restart = true;
						}
					}
					// Runs for every lift with more than two pointers, including untracked ones,
					// so the next move is measured from this event.
					prevEvent.recycle();
					prevEvent = MotionEvent.obtain(event);
					updateStateForEvent(event);
				} else {
					restart = true;
				}
				// onScaleEnd follows the final update so listeners can read it; the remaining
				// pointer then becomes the single tracked pointer.
				if (restart) {
					updateStateForEvent(event);
					if (scaleListener != null) {
						scaleListener.onScaleEnd(this);
					}
					int remainingPointerId;
					if (pointerId == primaryPointerId) {
						remainingPointerId = secondaryPointerId;
					} else {
						remainingPointerId = primaryPointerId;
					}
					int remainingIndex = event.findPointerIndex(remainingPointerId);
					focusX = event.getX(remainingIndex);
					focusY = event.getY(remainingIndex);
					restartGesture(event);
				}
				break;

			// ACTION_POINTER_DOWN while scaling: the current scale is ended and a new one begun
			// with the new pointer as secondary.
			case 5: // '\005'
				if (scaleListener != null) {
					scaleListener.onScaleEnd(this);
				}
				int oldPrimaryPointerId = primaryPointerId;
				int oldSecondaryPointerId = secondaryPointerId;
				resetState();
				// resetState recycled the baseline, so a fresh copy is needed before
				// updateStateForEvent reads it.
				prevEvent = MotionEvent.obtain(event);
				if (primaryPointerChanged) {
					primaryPointerId = oldPrimaryPointerId;
				} else {
					primaryPointerId = oldSecondaryPointerId;
				}
				secondaryPointerId = event.getPointerId(event
						.getActionIndex());
				primaryPointerChanged = false;
				int primaryIndex = event.findPointerIndex(primaryPointerId);
				if (primaryIndex < 0 || primaryPointerId == secondaryPointerId) {
					int excludedPointerId;
					if (primaryPointerId != secondaryPointerId) {
						excludedPointerId = secondaryPointerId;
					} else {
						excludedPointerId = -1;
					}
					primaryPointerId = event.getPointerId(findOtherPointerIndex(event, excludedPointerId, primaryIndex));
				}
				updateStateForEvent(event);
				if (scaleListener != null) {
					inProgress = scaleListener
							.onScaleBegin(this);
				}
				break;
			}
		}
		return handled;
	}

	// Returns to single-pointer tracking with the pointer that stays down.
	private void restartGesture(MotionEvent event) {
		// Pointer index from the action's index bits (mask 0xff00 shifted right by 8); of two
		// pointers, the other index, 0 or 1, is the one that stays.
		int pointerIndex = (65280 & event.getAction()) >> 8;
		int remainingIndex = pointerIndex != 0 ? 0 : 1;
		lastTouchX = event.getX(remainingIndex);
		lastTouchY = event.getY(remainingIndex);
		// A new tracker measures later velocity from the remaining pointer only.
		if (velocityTracker != null) {
			velocityTracker.recycle();
		}
		velocityTracker = VelocityTracker.obtain();
		resetState();
		primaryPointerId = event.getPointerId(remainingIndex);
		primaryPointerChanged = true;
		focusX = event.getX(remainingIndex);
		focusY = event.getY(remainingIndex);
		// Later moves take the single-pointer path; endGesture already cleared the tap flags, so
		// they are reported as scrolls from lastTouchX/Y.
		isMultiTouchHandling = false;
	}

	public final double getRotationDegrees() {
		// Differences past ±270 are wrapped: going from 350 to 10 gives -340, reported as +20.
		double degrees = currAngle - prevAngle;
		if (degrees > 270D)
			degrees -= 360D;
		else if (degrees < -270D)
			degrees += 360D;
		return degrees;
	}

	public final float getScaleFactor() {
		// Computed on the first call after each update and then cached; e.g. spans of 150 and 100
		// give 1.5.
		if (scaleFactor == -1F) {
			float span;
			if (currSpan == -1F) {
				span = currVectorX;
				float vectorY = currVectorY;
				currSpan = FloatMath.sqrt(span * span + vectorY * vectorY);
			}
			span = currSpan;
			if (prevSpan == -1F) {
				float vectorX = prevVectorX;
				float vectorY = prevVectorY;
				prevSpan = FloatMath.sqrt(vectorX * vectorX + vectorY * vectorY);
			}
			scaleFactor = span / prevSpan;
		}
		return scaleFactor;
	}

	public final Point getFirstPointer() {
		// Returns the Point that each update changes in place.
		return firstPointerPoint;
	}

	public final Point getSecondPointer() {
		return secondPointerPoint;
	}

	/**
	 * Finishes the single-pointer gesture on cancel or when a second pointer goes down: the active
	 * phase gets its closing callback, pending timed messages are dropped and tap flags are
	 * cleared. A long press is closed by passing onLongPress a copy of the event with its action
	 * set to ACTION_CANCEL.
	 */
	private void endGesture(MotionEvent event) {

		if (isDoubleTapGesture) {
			// a double tap has nothing to finish here
		} else if (isLongPressed) {
			MotionEvent cancelEvent = MotionEvent.obtain(event);
			cancelEvent.setAction(3);
			listener.onLongPress(cancelEvent);
			cancelEvent.recycle();
		} else if (isSingleTapPending) {
			listener.onSingleTapUp(event);
		} else if (isScrolling) {
			listener.onScrollEnd(downEvent, event);
		}
		// Dropping the saved up means the next down cannot count as a double tap.
		if (previousUpEvent != null) {
			previousUpEvent.recycle();
			previousUpEvent = null;
		}
		handler.removeMessages(1);
		handler.removeMessages(2);
		handler.removeMessages(3);
		// onTouchEvent creates the tracker before each call here, so it is non-null.
		velocityTracker.recycle();
		velocityTracker = null;
		isDoubleTapGesture = false;
		isLongPressPending = false;
		isSingleTapPending = false;
		isDoubleTapPossible = false;
		if (isLongPressed) {
			isLongPressed = false;
		}
	}

	/**
	 * Clears two-pointer state only; the tap flags, downEvent and velocity tracker are left alone.
	 */
	private void resetState() {
		if (prevEvent != null) {
			prevEvent.recycle();
			prevEvent = null;
		}
		if (currEvent != null) {
			currEvent.recycle();
			currEvent = null;
		}
		isTwoFingerGesture = false;
		inProgress = false;
		primaryPointerId = -1;
		secondaryPointerId = -1;
		invalidGesture = false;
	}

	/**
	 * Stores a copy of the event and derives the two-pointer snapshot from it and prevEvent, which
	 * must be non-null. Cached spans and scale are invalidated first; if either tracked id is
	 * missing from either event, the gesture is marked invalid, any active scale is ended and the
	 * points stay at (-1, -1).
	 */
	private void updateStateForEvent(MotionEvent event) {
		MotionEvent previous;
		int prevPrimaryIndex;
		int prevSecondaryIndex;
		int currPrimaryIndex;
		int currSecondaryIndex;
		if (currEvent != null) {
			currEvent.recycle();
		}
		currEvent = MotionEvent.obtain(event);
		scaleFactor = -1F;
		prevSpan = -1F;
		currSpan = -1F;
		prevAngle = 0.0D;
		currAngle = 0.0D;
		firstPointerPoint.set(-1, -1);
		secondPointerPoint.set(-1, -1);
		previous = prevEvent;
		prevPrimaryIndex = previous.findPointerIndex(primaryPointerId);
		prevSecondaryIndex = previous.findPointerIndex(secondaryPointerId);
		currPrimaryIndex = event.findPointerIndex(primaryPointerId);
		currSecondaryIndex = event.findPointerIndex(secondaryPointerId);
		if (prevPrimaryIndex < 0 || prevSecondaryIndex < 0 || currPrimaryIndex < 0 || currSecondaryIndex < 0) {
			invalidGesture = true;
			if (inProgress && scaleListener != null) {
				scaleListener.onScaleEnd(this);
			}
			return;
		}
		float prevX1 = previous.getX(prevPrimaryIndex);
		float prevY1 = previous.getY(prevPrimaryIndex);
		float prevX2 = previous.getX(prevSecondaryIndex);
		float prevY2 = previous.getY(prevSecondaryIndex);
		float currX1 = event.getX(currPrimaryIndex);
		float currY1 = event.getY(currPrimaryIndex);
		float currX2 = event.getX(currSecondaryIndex);
		float currY2 = event.getY(currSecondaryIndex);
		float vectorX = currX2 - currX1;
		float vectorY = currY2 - currY1;
		prevVectorX = prevX2 - prevX1;
		prevVectorY = prevY2 - prevY1;
		currVectorX = vectorX;
		currVectorY = vectorY;
		// Midpoint: pointers at (100, 200) and (300, 400) give (200, 300).
		focusX = currX1 + vectorX * 0.5F;
		focusY = currY1 + vectorY * 0.5F;
		timeDelta = event.getEventTime() - previous.getEventTime();
		currPressure = event.getPressure(currPrimaryIndex)
				+ event.getPressure(currSecondaryIndex);
		prevPressure = previous.getPressure(prevPrimaryIndex)
				+ previous.getPressure(prevSecondaryIndex);
		prevAngle = angleBetween(prevX1, prevY1, prevX2, prevY2);
		currAngle = angleBetween(currX1, currY1, currX2, currY2);
		firstPointerPoint.set((int) getPointerRawX(event, currPrimaryIndex),
				(int) getPointerRawY(event, currPrimaryIndex));
		secondPointerPoint.set((int) getPointerRawX(event, currSecondaryIndex),
				(int) getPointerRawY(event, currSecondaryIndex));
	}

	/**
	 * Without multi-touch handling it tracks one pointer: down arms the timers and checks for a
	 * double tap, a move leaving the touch slop reports onFling and later moves scroll, and up
	 * reports a tap, a long press or a fling velocity.
	 */
	public final boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (isMultiTouchHandling) {
			handled = handlePointerEvent(event);
		} else {
			int action = event.getAction();
			float y = event.getY();
			float x = event.getX();
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(event);
			switch (action & 0xff) {
			case 0: // '\0'
				resetState();
				primaryPointerId = event.getPointerId(0);
				primaryPointerChanged = true;
				boolean tapHandled;
				if (tapListener != null) {
					// A down counts as a double tap only while the earlier tap's confirmation is
					// still queued, the earlier press stayed within movementThreshold, the gap
					// from the last up is at most DOUBLE_TAP_TIMEOUT and the new down lies within
					// the double-tap slop of the earlier down.
					boolean hadTapMessage = handler.hasMessages(3);
					if (hadTapMessage) {
						handler.removeMessages(3);
					}
					if (downEvent != null && previousUpEvent != null && hadTapMessage) {
						boolean isDoubleTap;
						if (isDoubleTapPossible && event.getEventTime() - previousUpEvent.getEventTime() <= DOUBLE_TAP_TIMEOUT) {
							int deltaX = (int) downEvent.getX() - (int) event.getX();
							int deltaY = (int) downEvent.getY() - (int) event.getY();
							isDoubleTap = deltaY * deltaY + deltaX * deltaX < doubleTapSlopSquare;
						} else {
							isDoubleTap = false;
						}
						if (isDoubleTap) {
							// No new confirmation is queued, so the first tap is not confirmed as
							// a single tap.
							isDoubleTapGesture = true;
							tapHandled = tapListener.onDoubleTap(downEvent);
						} else {
							// GestureHandler confirms the tap after DOUBLE_TAP_TIMEOUT unless
							// another down, a long press or a move beyond the slop removes it.
							handler.sendEmptyMessageDelayed(3, DOUBLE_TAP_TIMEOUT);
							tapHandled = false;
						}
					} else {
						handler.sendEmptyMessageDelayed(3, DOUBLE_TAP_TIMEOUT);
						tapHandled = false;
					}
				} else {
					tapHandled = false;
				}
				lastTouchX = x;
				lastTouchY = y;
				if (downEvent != null) {
					downEvent.recycle();
				}
				downEvent = MotionEvent.obtain(event);
				isSingleTapPending = true;
				isDoubleTapPossible = true;
				isLongPressPending = true;
				isLongPressed = false;
				isScrolling = false;
				// Rearmed on each down; a move beyond the slop, up or cancel removes it.
				if (longPressEnabled) {
					handler.removeMessages(2);
					handler.sendEmptyMessageAtTime(2, downEvent.getDownTime() + 100L);
				}
				// Non-short-circuit OR, so onDown runs even when onDoubleTap returned true.
				return tapHandled | listener.onDown(event);

			case 1: // '\001'
				resetState();
				isLongPressPending = false;
				MotionEvent upEvent = MotionEvent.obtain(event);
				// Nothing is reported for a double tap, onLongPress gets the up for a long press,
				// onSingleTapUp fires while still within the slop, and otherwise a fling velocity
				// is reported when either axis exceeds minFlingVelocity, then onScrollEnd if
				// scrolling.
				if (isDoubleTapGesture) {
					handled = false;
				} else if (isLongPressed) {
					handled = listener.onLongPress(event);
					handler.removeMessages(3);
					isLongPressed = false;
				} else if (isSingleTapPending) {
					handled = listener.onSingleTapUp(event);
				} else {
					// Velocity in pixels per second (units of 1000 ms), each axis capped at
					// maxFlingVelocity.
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					float yvel = velocityTracker.getYVelocity();
					float xvel = velocityTracker.getXVelocity();
					if (Math.abs(yvel) > minFlingVelocity
							|| Math.abs(xvel) > minFlingVelocity) {
						handled = listener.onFlingVelocity(xvel, yvel);
					} else {
						handled = false;
					}
					if (isScrolling) {
						listener.onScrollEnd(downEvent, event);
					}
				}
				if (previousUpEvent != null) {
					previousUpEvent.recycle();
					previousUpEvent = null;
				}
				// The up is kept for the next down's double-tap timing unless it ended a double
				// tap, so a third quick tap does not form another double tap.
				if (!isDoubleTapGesture) {
					previousUpEvent = upEvent;
				} else {
					upEvent.recycle();
				}
				velocityTracker.recycle();
				velocityTracker = null;
				isDoubleTapGesture = false;
				handler.removeMessages(1);
				handler.removeMessages(2);
				return handled;

			case 2: // '\002'
				if(ignoreMultiTouch && event.getPointerCount() > 1)
					return handled;

				// Last position minus current, so moving the finger right gives a negative
				// distanceX.
				float scrollX = lastTouchX - x;
				float scrollY = lastTouchY - y;
				if (isDoubleTapGesture) {
					return handled;
				}
				if (isLongPressed) {
					return listener.onLongPress(event);
				}
				if (isSingleTapPending) {
					int deltaX = (int) (x - downEvent.getX());
					int deltaY = (int) (y - downEvent.getY());
					int distanceSquare = deltaY * deltaY + deltaX * deltaX;
					// Leaving the touch slop reports onFling once with the down and move events,
					// then switches to scrolling and cancels all pending timers.
					if (distanceSquare > touchSlopSquare) {
						handled = listener.onFling(downEvent,
								event);
						lastTouchX = x;
						lastTouchY = y;
						isSingleTapPending = false;
						isScrolling = true;
						handler.removeMessages(3);
						handler.removeMessages(1);
						handler.removeMessages(2);
					} else {
						handled = false;
					}
					// Separate from the touch slop: a 15 px move still allows a double tap (225 ≤
					// 400), a 25 px move does not.
					if (distanceSquare > movementThreshold) {
						isDoubleTapPossible = false;
					}
					return handled;
				}
				// Scroll needs at least 1 px on an axis; smaller moves add up because lastTouchX/Y
				// stay put.
				if (Math.abs(scrollX) >= 1.0F || Math.abs(scrollY) >= 1.0F) {
					handled = listener.onScroll(downEvent, event,
							scrollX, scrollY);
					lastTouchX = x;
					lastTouchY = y;
				}
				return handled;

			case 3: // '\003'
				endGesture(event);
				return handled;

			case 6: // '\006'
				// When multi-touch is ignored and one of two pointers lifts, tracking moves to the
				// remaining pointer and the velocity tracker restarts, so scroll distances and
				// velocity continue from that pointer's position.
				if(ignoreMultiTouch && event.getPointerCount() == 2){
					int pointerIndex = (65280 & action) >> 8;
					int remainingIndex = pointerIndex != 0 ? 0 : 1;
					lastTouchX = event.getX(remainingIndex);
					lastTouchY = event.getY(remainingIndex);
					velocityTracker.recycle();
					velocityTracker = VelocityTracker.obtain();
				}
				return handled;

			case 5: // '\005'
				// A second pointer ends the single gesture; with multi-touch allowed, this event
				// is also the first one handlePointerEvent sees, which chooses the pointers and
				// may begin scaling.
				if(!ignoreMultiTouch)
				{
					endGesture(event);
					isMultiTouchHandling = true;
					return handlePointerEvent(event);
				}
				endGesture(event);
				return handled;

			default:
				return handled;
			}
		}
		return handled;
	}
}
