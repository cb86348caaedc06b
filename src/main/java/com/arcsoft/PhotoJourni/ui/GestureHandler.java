/*
 * Turns touch gestures on a PhotoPagerView into calls on its PagedScroller and its page listener.
 * onDown records in the owner's dirty flag whether scrolling was still running, then halts it.
 * Taps and long presses use that flag to ignore a touch that only stopped the motion. Fling and
 * scroll pass their deltas to the scroller and ask for a redraw.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class GestureHandler implements GestureDetector.OnGestureListener {
	
    final PhotoPagerView owner;
    
    protected GestureHandler(PhotoPagerView photoPagerView) {
    	owner = photoPagerView;
    }
    
    @Override
    public boolean onDown(MotionEvent motionEvent) {
    	// dirty is true when the finger lands while the pager is still moving, so the following
    	// tap or long press only stops it and selects nothing.
    	owner.dirty = !owner.pager.isFinished();
        owner.pager.stopScroll();
        return false;
    }
    
    @Override
    public boolean onFling(MotionEvent motionevent1, MotionEvent motionevent2, float f, float f1) {
        PagedScroller photoPagerPanel = owner.pager;
        int i = owner.pager.getScrollRange();
        // A zero scroll range leaves nothing to fling over, so the gesture is reported as
        // unconsumed.
        if (i == 0) {
            return false;
        }
        photoPagerPanel.fling(owner.pager.computeDelta(f, f1), i);
        owner.invalidate();
        return true;
    }
    
    @Override
    public void onLongPress(MotionEvent motionEvent) {
        if (owner.showOverlays || owner.dirty) {
            return;
        }
        int i = (int)motionEvent.getX();
        int j = (int)motionEvent.getY();
        int k = owner.pager.getPositionForPoint(i, j);
        // Negative positions and items whose id is 0 are rejected with stopScroll, as are
        // positions at or past the count, which fail the next check.
        if(k < 0 || k < owner.photos.getCount() && owner.photos.items.get(k).getId() == 0L)
            owner.pager.stopScroll();
        else
        if(owner.pageListener != null && k >= 0 && k < owner.photos.getCount()) {
            owner.showOverlays = true;
            owner.pageListener.onLongPress(k);
        } else {
            owner.pager.stopScroll();
        }
    }
    
    @Override
    public boolean onScroll(MotionEvent motionevent1, MotionEvent motionevent2, float f, float f1) {
        PagedScroller photoPagerPanel = owner.pager;
        photoPagerPanel.consumeScroll(Math.round(f), Math.round(f1), 0, owner.pager.getScrollRange());
        owner.invalidate();
        return true;
    }
    
    @Override
    public void onShowPress(MotionEvent motionEvent) {
    	
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        if (owner.dirty) {
            return true;
        }
        int i = (int)motionEvent.getX();
        int j = (int)motionEvent.getY();
        int k = owner.pager.getPositionForPoint(i, j);
        // Below share mode 300, items with id 0 count as misses; at 300 or above only a negative
        // position is rejected, so id-0 items can reach onTap.
        if (owner.shareMode < 300) {
            if(k < 0 || k < owner.photos.getCount() && owner.photos.items.get(k).getId() == 0L) {
                owner.pager.stopScroll();
                return false;
            }
        } else if (k < 0) {
            owner.pager.stopScroll();
            return false;
        }
        if(owner.pageListener != null && k >= 0 && k < owner.photos.getCount())
        	owner.pageListener.onTap(k);
        else
            owner.pager.stopScroll();
        return false;
    }
}
