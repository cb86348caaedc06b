/*
 * Drives a two-dimensional scroll by running one SingleAxisScroller per axis. startScroll sets
 * state 0, a timed move by a delta in which both axes advance by one shared interpolated fraction.
 * fling sets state 1, in which each axis runs its own physics and steps through its phases
 * independently. Callers poll computeScrollOffset once per frame and then read getCurrX and
 * getCurrY.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public final class DualAxisScroller
{
    /**
     * Shapes progress in state 0; when null, ViscousInterpolator.interpolate is used instead.
     */
    private final Interpolator        interpolator;
    private final SingleAxisScroller  horizontalScroller;
    private final boolean             splineEnabled;
    /**
     * 0 after startScroll, 1 after fling; selects how computeScrollOffset advances the axes.
     */
    private int                       state;
    private final SingleAxisScroller  verticalScroller;
    
    public DualAxisScroller(final Context context, final Interpolator interpolator) {
        this(context, interpolator, (byte)0);
    }
    
    private DualAxisScroller(final Context context, final Interpolator interpolator, final byte unusedFlag) {
        this.interpolator = interpolator;
        this.splineEnabled = true;
        this.horizontalScroller = new SingleAxisScroller();
        this.verticalScroller = new SingleAxisScroller();
        // Sets the static coefficient that SingleAxisScroller's fling distance and duration depend
        // on, using this context's display density.
        SingleAxisScroller.init(context);
    }
    
    public final void startScroll(final int startX, final int startY, final int dx, final int dy) {
        this.state = 0;
        this.horizontalScroller.startScroll(startX, dx);
        this.verticalScroller.startScroll(startY, dy);
    }
    
    public final void fling(final int startX, final int startY, final int velocityX, final int velocityY, final int maxX, final int maxY, final int overX, final int overY) {
        int adjustedVelocityX = velocityX;
        int adjustedVelocityY = velocityY;
        // a fling in the same direction as a running one adds up the velocities
        if (this.splineEnabled && !this.isFinished()) {
            final float currVelocity = this.horizontalScroller.currVelocity;
            final float currVelocity2 = this.verticalScroller.currVelocity;
            // Math.signum of a zero velocity is 0, so an axis matches only when its new and
            // running velocities are both zero or share a sign; for example a running 800 px/s
            // plus a new 1200 px/s gives 2000 px/s.
            if (Math.signum(velocityX) == Math.signum(currVelocity) && Math.signum(velocityY) == Math.signum(currVelocity2)) {
                adjustedVelocityY = (int)(velocityY + currVelocity2);
                adjustedVelocityX = (int)(currVelocity + velocityX);
            }
        }
        this.state = 1;
        // The lower bound is 0 on both axes; overX and overY give how far each axis may overshoot
        // its range.
        this.horizontalScroller.fling(startX, adjustedVelocityX, 0, maxX, overX);
        this.verticalScroller.fling(startY, adjustedVelocityY, 0, maxY, overY);
    }
    
    public final boolean isFinished() {
        return this.horizontalScroller.finished && this.verticalScroller.finished;
    }
    
    public final void forceFinished() {
        this.horizontalScroller.finished = this.verticalScroller.finished = true;
    }
    
    public final int getCurrX() {
        return this.horizontalScroller.curr;
    }
    
    public final int getCurrY() {
        return this.verticalScroller.curr;
    }
    
    public final boolean computeScrollOffset() {
        // Returns false only once both axes are finished; the call on which they finish still
        // returns true, so the caller can draw the final position.
        if (this.isFinished()) {
            return false;
        }
        switch (this.state) {
            default: {
                return true;
            }
            case 0: {
                // Only the horizontal axis's start time and duration are read, since startScroll
                // starts both axes at the same moment.
                final long elapsed = AnimationUtils.currentAnimationTimeMillis() - this.horizontalScroller.startTime;
                final int duration = this.horizontalScroller.duration;
                if (elapsed >= duration) {
                    this.horizontalScroller.finish();
                    this.verticalScroller.finish();
                    return true;
                }
                // For example 150 ms elapsed of a 300 ms duration gives progress 0.5, which the
                // interpolator reshapes before both axes move that fraction of their delta.
                final float progress = (float)elapsed / duration;
                float interpolate;
                if (this.interpolator == null) {
                    interpolate = ViscousInterpolator.interpolate(progress);
                }
                else {
                    interpolate = this.interpolator.getInterpolation(progress);
                }
                this.horizontalScroller.interpolateTo(interpolate);
                this.verticalScroller.interpolateTo(interpolate);
                return true;
            }
            case 1: {
                // Short-circuiting means update runs only after computeOffset reports that the
                // current phase's time is over, and the axis finishes only when update has no
                // further phase to start.
                if (!this.horizontalScroller.finished && !this.horizontalScroller.computeOffset() && !this.horizontalScroller.update()) {
                    this.horizontalScroller.finish();
                }
                if (!this.verticalScroller.finished && !this.verticalScroller.computeOffset() && !this.verticalScroller.update()) {
                    this.verticalScroller.finish();
                }
                return true;
            }
        }
    }
}
