/*
 * Turns touch gestures on a PhotoGridPanel into scrolling of its pager and into tap, long-press,
 * finish and cancel callbacks. onDown records whether a scroll was still running and stops it.
 * onSingleTapUp and onLongPress then ignore that touch, so stopping a fling never also selects an
 * item. Drags and flings that start at the top of the content may pull past it by the owner's
 * overscrollDistance and set its overscrolled flag, except while the owner is busy or in view
 * modes 207 and 312.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class GestureListener implements GestureDetector.OnGestureListener {

    final PhotoGridPanel owner;

    protected GestureListener(final PhotoGridPanel grid)
    {
        super();
        owner = grid;
    }

    @Override
    public final boolean onDown( final MotionEvent event ) {
        // settled becomes true when the pager had not finished scrolling, which means this touch
        // interrupted motion.
        owner.settled = !owner.pager.isFinished();
        owner.pager.stopScroll();
        return false;
    }

    @Override
    public final boolean onFling( final MotionEvent event1, final MotionEvent event2, final float velocityX,
    			final float velocityY ) {
        final int currentScroll = owner.pager.getCurrentScroll();
        // The overscroll allowance is cleared on each fling and granted again below only when the
        // fling starts at or above the top.
        owner.pager.setOverscrollEnd(0);
        final int scrollRange = owner.pager.getScrollRange();
        boolean flag1;
        // With nothing to scroll, the fling is not consumed and the method returns false.
        if (scrollRange == 0) {
            flag1 = false;
        } else {
            final int delta = owner.pager.computeDelta(velocityX, velocityY);
            if((currentScroll<=0)&&!owner.isBusy()&&owner.viewMode != 207&&owner.viewMode != 312)
                owner.pager.setOverscrollEnd(owner.overscrollDistance);
            // A negative delta that starts at the top marks the owner as overscrolled.
            if(!owner.isBusy()&&delta < 0&&currentScroll <=0&&owner.viewMode != 207&&owner.viewMode != 312)
                owner.overscrolled = true;
            owner.pager.fling(delta, scrollRange);
            owner.invalidate();
            flag1 = true;
        }
        return flag1;
    }

    @Override
    public final void onLongPress( final MotionEvent event ) {
        if (owner.settled) {
            return;
        }
        final int scrollerX = (int) event.getX();
        final int scrollerY = (int) event.getY();
        final int pos = owner.pager.getPositionForPoint(scrollerX, scrollerY);
        if (owner.pageListener != null && pos >= 0 && pos < owner.items.size()) {
            owner.pageListener.onLongPress(pos);
        } else {
            owner.pager.finishScroll();
        }
    }

    @Override
    public final boolean onScroll( final MotionEvent event1, final MotionEvent event2, final float distanceX,
    			final float distanceY ) {
        // Any drag disarms a pending tap.
        owner.tapArmed = false;
        final int currentScroll = owner.pager.getCurrentScroll();
        final int scrollRange = owner.pager.getScrollRange();
        int overscrollEnd = 0;
        if(!owner.isBusy()&&currentScroll<=0&&owner.viewMode != 207&&owner.viewMode != 312)
            overscrollEnd = -owner.overscrollDistance;
        // A negative distanceY means the finger moved down, so dragging down at the top marks an
        // overscroll.
        if(!owner.isBusy()&&distanceY<0.0F&&currentScroll <=0&&owner.viewMode != 207&&owner.viewMode != 312)
            owner.overscrolled = true;
        owner.pager.consumeScroll(Math.round(distanceX), Math.round(distanceY), overscrollEnd, scrollRange);
        owner.invalidate();
        return true;
    }

    @Override
    public final void onShowPress( final MotionEvent event ) {
    }

    @Override
    public final boolean onSingleTapUp( final MotionEvent event ) {
        if (owner.settled) {
            return true;
        }
        final int mX = (int) event.getX();
        final int mY = (int) event.getY();
        // Overlay hit areas are checked before grid items, so a tap on the button or the title
        // never reaches the item under it.
        if (owner.showOverlays) {
            if (owner.buttonBounds != null && owner.buttonBounds.contains(mX, mY)) {
                owner.pageListener.onFinish();
                return false;
            }
            if (owner.titleBounds != null && owner.titleBounds.contains(mX, mY)) {
                owner.pageListener.onCancel();
                return false;
            }
        }
        if (owner.items == null || owner.items.isEmpty()) {
            return true;
        }
        // A tap that maps to no valid item only finishes any scroll.
        final int index = owner.pager.getPositionForPoint(mX, mY);
        if (owner.pageListener != null && index >= 0 && index < owner.items.size()) {
            owner.pageListener.onTap(index);
        } else {
            owner.pager.finishScroll();
        }
        return false;
    }
}
