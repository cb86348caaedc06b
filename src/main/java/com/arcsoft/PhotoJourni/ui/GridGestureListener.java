/*
 * Reads and writes TimelineGridView's fields directly. onDown sets dirty when it catches the pager
 * still moving, and while dirty is set the tap and long-press handlers drop the gesture. Scroll
 * and fling both use the pager's scroll range as their bound and then redraw the grid. slotAt maps
 * a point to a slot and rejects any slot outside visibleItems.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures of the timeline grid: scroll and fling move the pager, and a tap or long press on a
 * cell reports its slot, which indexes the grid's visible items.
 */
final class GridGestureListener implements GestureDetector.OnGestureListener {

    final TimelineGridView owner;

    GridGestureListener(final TimelineGridView grid) {
        owner = grid;
    }

    @Override
    public final boolean onDown(final MotionEvent event) {
        // A touch that only stops a running scroll is not a tap.
        owner.dirty = !owner.pager.isFinished();
        owner.pager.stopScroll();
        return false;
    }

    @Override
    public final boolean onFling(final MotionEvent event1, final MotionEvent event2, final float velocityX,
            final float velocityY) {
        final int scrollRange = owner.pager.getScrollRange();
        // A zero range means there is nothing to scroll, so the fling is reported as unhandled and
        // the pager stays where it is.
        if (scrollRange == 0) {
            return false;
        }
        owner.pager.fling(owner.pager.computeDelta(velocityX, velocityY), scrollRange);
        owner.invalidate();
        return true;
    }

    @Override
    public final void onLongPress(final MotionEvent event) {
        if (owner.dirty) {
            return;
        }
        final int slot = slotAt(event);
        if (slot >= 0 && owner.pageListener != null) {
            owner.pageListener.onLongPress(slot);
        } else {
            owner.pager.stopScroll();
        }
    }

    @Override
    public final boolean onScroll(final MotionEvent event1, final MotionEvent event2, final float distanceX,
            final float distanceY) {
        // Distances are rounded to whole pixels, so a step of 2.4 becomes 2 and one of 2.5 becomes
        // 3.
        owner.pager.consumeScroll(Math.round(distanceX), Math.round(distanceY), 0, owner.pager.getScrollRange());
        owner.invalidate();
        return true;
    }

    @Override
    public final void onShowPress(final MotionEvent event) {
    }

    @Override
    public final boolean onSingleTapUp(final MotionEvent event) {
        // A tap that only stopped a scroll is consumed (true); a tap on a slot is reported and
        // returns false.
        if (owner.dirty) {
            return true;
        }
        final int slot = slotAt(event);
        if (slot >= 0 && owner.pageListener != null) {
            owner.pageListener.onTap(slot);
        } else {
            owner.pager.stopScroll();
        }
        return false;
    }

    private int slotAt(final MotionEvent event) {
        final int slot = owner.pager.getPositionForPoint((int) event.getX(), (int) event.getY());
        // Both a -1 from the pager and a slot at or past the end come back as -1. With 12 visible
        // items, slot 12 gives -1.
        return slot >= 0 && slot < owner.visibleItems.size() ? slot : -1;
    }
}
