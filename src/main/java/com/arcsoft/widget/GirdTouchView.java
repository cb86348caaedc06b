/*
 * Adds touch scrolling to the GL grid. Every touch event is fed to a GestureDetector driven by
 * GestureHandler. computeScroll advances the static scroller and passes the change in its Y to
 * scrollBy. Because the scroller is static, each new instance replaces it, and GLGirdView.scrollBy
 * stops it at the scroll bounds.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.arcsoft.perfect365.MakeupApp;

public class GirdTouchView extends GLGirdView {
    private GestureDetector gestureDetector;
    private float lastScrollY = 0;
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureHandler(this);
    /**
     * Shared with GLGirdView.scrollBy; every constructor replaces it.
     */
    public static Scroller scroller = null;
    SingleTapListener scrollListener = null;
    DoubleTapListener itemTouchListener = null;
    LongPressListener swipeListener = null;

    public GirdTouchView(Context context) {
        super(context);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        setScrollContainer(true);
    }

    public GirdTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        setScrollContainer(true);
    }

    public final void setSwipeListener(LongPressListener listener) {
        swipeListener = listener;
    }

    public final void setScrollListener(SingleTapListener listener) {
        scrollListener = listener;
    }

    @Override
    public void computeScroll() {
        // The change in scroller Y is passed with its sign reversed. Example: last 100 and current
        // 130 give scrollBy(-30), moving the camera down.
        if (scroller.computeScrollOffset()) {
            MakeupApp.checkFlagN();
            postInvalidate();
            scrollBy(lastScrollY - scroller.getCurrY());
            lastScrollY = scroller.getCurrY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the view keeps receiving the rest of each gesture.
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
