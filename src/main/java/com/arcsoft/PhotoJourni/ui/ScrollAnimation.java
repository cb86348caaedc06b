/*
 * Animates a page view's scroll position, kept in currentX/currentY, which step advances each
 * frame according to mode. animateTo starts a timed move to a target, taking its duration from
 * pageView.durations. recalculate, when idle, computes a settled position and animates there in
 * mode 2. Mode 6 tracks the flinger and mode 7 the scroller; the other modes interpolate.
 */
package com.arcsoft.PhotoJourni.ui;

import com.arcsoft.PhotoJourni.anim.Interpolators;
import com.arcsoft.PhotoJourni.opengl.GLUtils;
import com.arcsoft.PhotoJourni.util.MathUtils;
import com.arcsoft.PhotoJourni.anim.Animation2;

final class ScrollAnimation extends Animation2 {
    
    final PageView pageView;
    public int startX;
    public int startY;
    public int targetX;
    public int targetY;
    public int currentX;
    public int currentY;
    public int centerOffsetX;
    public int centerOffsetY;
    public int scrollBase;
    
    private ScrollAnimation(PageView pageview) {
        super();
        pageView = pageview;
    }
    
    /**
     * Returns false without starting when already at the target; otherwise it snapshots the
     * current point as the start and resets scrollBase.
     */
    final boolean animateTo(int i, int j, int k) {
        if(currentX == i && currentY == j)
            return false;
        mode = k;
        startX = currentX;
        startY = currentY;
        targetX = i;
        targetY = j;
        startTime = GLUtils.currentTime();
        duration = pageView.durations[k];
        scrollBase = 0;
        start();
        return true;
    }
    
    @Override
    public final boolean recalculate() {
        // Does nothing unless startTime is -1, any mode-0 pending task is inactive, and the view
        // is unlocked.
        if(startTime != -1L)
            return false;
        if(mode == 0 && pageView.pendingTask.isActive())
            return false;
        if(pageView.locked)
            return false;
        ItemSize itemsize = (ItemSize)pageView.sizes.get(0);
        // Zoom widens the clamp range for the offset; for example, width 100 and height 200 give
        // 70 to 280 instead of 100 to 200.
        float f = pageView.zoomed ? 0.7F * itemsize.width : itemsize.width;
        float f1 = pageView.zoomed ? 1.4F * itemsize.height : itemsize.height;
        float f2 = MathUtils.clamp(itemsize.offset, f, f1);
        int i = currentX;
        int k = centerOffsetY;
        if(pageView.horizontal) {
            int j = centerOffsetX;
            // With both ends unlocked, max followed by min snaps X exactly to centerOffsetX; a
            // locked end leaves X free on that side.
            if (!pageView.lockedStart) {
            	i = Math.max(i, j);
            }
            if (!pageView.lockedEnd) {
            	i = Math.min(i, j);
            }
        }
        else
        {
            pageView.clampOffset(f2, PageView.SCALE_LIMIT);
            int j = i;
            if(!pageView.isOutOfBounds(f2))
                j += (int)((itemsize.offset - f2) * pageView.scale + 0.5F);
            i = MathUtils.clamp(j, pageView.minScroll, pageView.maxScroll);
        }
        if (currentX == i && currentY == k) {
        	return false;
        }
        return animateTo(i, k, 2);
    }
    
    @Override
    protected final boolean step(float f) {
        boolean finsh = true;
        // Mode 6 ends when normalized time f reaches 1; mode 7 adds scrollBase to the scroller's X
        // and ends when the scroller finishes.
        if (mode == 6) {
            pageView.flinger.update(f);
            ItemSize itemsize = (ItemSize)pageView.sizes.get(0);
            pageView.updateScroll(itemsize.offset);
            currentX = pageView.flinger.getPosition();
            return f >= 1.0F;
        }
        if(mode == 7)
        {
            pageView.scroller.computeScrollOffset();
            currentX = pageView.scroller.getCurrX() + scrollBase;
            return pageView.scroller.isFinished();
        }
        if(f >= 1.0F)
        {
            currentX = targetX;
            currentY = targetY;
            return true;
        }
        // Mode 9 eases with decelerate and finishes only through the f >= 1 branch; other modes
        // can finish early once the truncated position reaches the target.
        if(mode == 9)
            f = Interpolators.decelerate(f);
        currentX = (int)((float)startX + f * (float)(targetX - startX));
        currentY = (int)((float)startY + f * (float)(targetY - startY));
        if(mode == 9)
            finsh = false;
        else
        if(currentX != targetX || currentY != targetY)
            return false;
        return finsh;
    }
    
    public final void updateCenter() {
        // For example, a focus centerX of 300 in a view 480 wide gives an X offset of 60; the Y
        // offset stays 0 when horizontal.
        if(pageView.hasFocus && !pageView.focusRect.isEmpty())
        {
            centerOffsetX = pageView.focusRect.centerX() - pageView.viewWidth / 2;
            centerOffsetY = pageView.horizontal ? 0 : pageView.focusRect.centerY() - pageView.viewHeight / 2;
            return;
        } else
        {
            centerOffsetX = 0;
            centerOffsetY = 0;
            return;
        }
    }
}
