/*
 * Simulates motion along one axis for DualAxisScroller in three modes: 0 follows a precomputed
 * deceleration spline, 1 eases toward a target, and 2 decelerates at constant acceleration into
 * the overscroll allowance. fling picks the starting mode from where start lies relative to [min,
 * max]. computeOffset updates curr and currVelocity from elapsed time until the phase's duration
 * runs out, and update then chains to the next phase or reports that motion is over. init must run
 * before any fling, since the spline formulas divide by the static physicalCoeff it sets.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

final class SingleAxisScroller
{
    /**
     * Exponent ratio shared by the fling distance and duration formulas, computed once for all
     * instances.
     */
    private static float       decelerationRate;
    /**
     * 101 entries in hundredths: splinePosition maps a time fraction to the fraction of the spline
     * distance covered, and splineTime maps a distance fraction back to a time fraction.
     */
    private static final float[] splinePosition;
    private static final float[] splineTime;
    private static float       physicalCoeff;
    int                        curr;
    private float              friction;
    /**
     * Length in ms of the current phase; computeOffset stops advancing once elapsed time exceeds
     * it.
     */
    int                        duration;
    /**
     * fling first stores the overscroll allowance here; clampFling then replaces it with the
     * stopping distance, and startSpringback with the gap to close.
     */
    private int                distance;
    /**
     * Signed pixels per second; in mode 1 only its sign is used.
     */
    private int                velocity;
    private int initialDuration;
    /**
     * Latest instantaneous velocity in px/s, updated by computeOffset and read by
     * DualAxisScroller.fling to add to a new fling.
     */
    float                      currVelocity;
    /**
     * On the AnimationUtils clock; phases chain by advancing it by the finished phase's duration.
     */
    long                       startTime;
    private int                start;
    private float              acceleration;
    /**
     * Unclamped spline length in ms; it differs from duration only after adjustDuration shortened
     * a fling that hit min or max, which update uses to detect that case.
     */
    private int                splineDuration;
    private int                splineDistance;
    /**
     * 0 spline fling, 1 spring back, 2 constant deceleration.
     */
    private int                mode;
    /**
     * Starts true so an idle scroller reports finished before any scroll.
     */
    boolean                    finished;
    private int                finalPos;
    
    static {
        // timeMin and positionMin are never reset between steps: alpha grows with i and both
        // curves increase, so the previous root stays a valid lower bound and each bisection
        // starts from a narrower interval.
        float timeMin = 0.0f;
        SingleAxisScroller.decelerationRate = (float)(Math.log(0.78) / Math.log(0.9));
        splinePosition = new float[101];
        splineTime = new float[101];
        float positionMin = 0.0f;
        // tabulate the spline by bisection: position and time for each 1/100 step
        for (int i = 0; i < 100; ++i) {
            final float alpha = i / 100.0f;
            float positionMax = 1.0f;
            float x;
            float coef;
            // Bisects for the x where the cubic with inner control values 0.175 and 0.35 equals
            // alpha within 1e-5, then evaluates the other curve at that x.
            while (true) {
                x = (positionMax - positionMin) / 2.0f + positionMin;
                coef = 3.0f * x * (1.0f - x);
                final float tx = ((1.0f - x) * 0.175f + 0.35000002f * x) * coef + x * x * x;
                if (Math.abs(tx - alpha) < 1.0E-5) {
                    break;
                }
                if (tx > alpha) {
                    positionMax = x;
                }
                else {
                    positionMin = x;
                }
            }
            SingleAxisScroller.splinePosition[i] = x * (x * x) + coef * ((1.0f - x) * 0.5f + x);
            float timeMax = 1.0f;
            float y;
            float coefY;
            // Same bisection with the two curves swapped, which gives the inverse table.
            while (true) {
                y = (timeMax - timeMin) / 2.0f + timeMin;
                coefY = 3.0f * y * (1.0f - y);
                final float dy = ((1.0f - y) * 0.5f + y) * coefY + y * y * y;
                if (Math.abs(dy - alpha) < 1.0E-5) {
                    break;
                }
                if (dy > alpha) {
                    timeMax = y;
                }
                else {
                    timeMin = y;
                }
            }
            SingleAxisScroller.splineTime[i] = y * (y * y) + ((1.0f - y) * 0.175f + 0.35000002f * y) * coefY;
        }
        // Both tables end at exactly 1, so a full duration or full distance maps to the end.
        SingleAxisScroller.splineTime[100] = (SingleAxisScroller.splinePosition[100] = 1.0f);
    }
    
    SingleAxisScroller() {
        super();
        this.friction = ViewConfiguration.getScrollFriction();
        this.mode = 0;
        this.finished = true;
    }
    
    /**
     * Returns a fixed 2000 px/s² opposing the given direction; zero is treated like a negative
     * direction and gets +2000.
     */
    private static float deceleration(final int direction) {
        if (direction > 0) {
            return -2000.0f;
        }
        return 2000.0f;
    }
    
    /**
     * Shortens duration when a fling's end is pulled in from oldFinal to newFinal, looking up the
     * distance ratio in splineTime with linear interpolation. For example a ratio of 0.505 gives
     * index 50, and duration becomes (splineTime[50] + 0.5 × (splineTime[51] − splineTime[50])) ×
     * duration; a ratio of 1 or more leaves it unchanged.
     */
    private void adjustDuration(final int start, final int oldFinal, final int newFinal) {
        final float abs = Math.abs((float)(newFinal - start) / (oldFinal - start));
        final int index = (int)(100.0f * abs);
        if (index < 100) {
            final float tInf = index / 100.0f;
            final float tSup = (index + 1) / 100.0f;
            final float timeInf = SingleAxisScroller.splineTime[index];
            this.duration = (int)((timeInf + (abs - tInf) / (tSup - tInf) * (SingleAxisScroller.splineTime[index + 1] - timeInf)) * this.duration);
        }
    }
    
    /**
     * Computes the coefficient from the display's dots per inch (density × 160) and fixed factors;
     * it is static, so every scroller uses the density of the last context passed here.
     */
    static void init(final Context context) {
        SingleAxisScroller.physicalCoeff = 386.0878f * (context.getResources().getDisplayMetrics().density * 160.0f) * 0.84f;
    }
    
    /**
     * Natural log of the speed relative to friction × physicalCoeff; a zero velocity would give
     * negative infinity, which fling avoids by skipping the spline formulas when velocity is 0.
     */
    private double getSplineDeceleration(final int velocity) {
        return Math.log(0.35f * Math.abs(velocity) / (this.friction * SingleAxisScroller.physicalCoeff));
    }
    
    /**
     * Switches to mode 1, easing from start to finalPos. The duration is the time needed to cover
     * the gap from rest at 2000 px/s²: a 50 px gap gives sqrt(2 × 50 / 2000) s, so 223 ms,
     * whichever side start is on.
     */
    private void startSpringback(final int start, final int finalPos) {
        this.finished = false;
        this.mode = 1;
        this.start = start;
        this.finalPos = finalPos;
        final int delta = start - finalPos;
        this.acceleration = deceleration(delta);
        // Points from start toward finalPos; computeOffset uses its sign to pick the direction.
        this.velocity = -delta;
        this.distance = Math.abs(delta);
        this.duration = (int)(1000.0 * Math.sqrt(-2.0 * delta / this.acceleration));
    }
    
    /**
     * Non-negative pixel distance the spline travels for this speed; fling applies the sign.
     */
    private double getSplineFlingDistance(final int velocity) {
        return this.friction * SingleAxisScroller.physicalCoeff * Math.exp(SingleAxisScroller.decelerationRate / (SingleAxisScroller.decelerationRate - 1.0) * this.getSplineDeceleration(velocity));
    }
    
    /**
     * Sets up mode 2 from the current velocity and acceleration. If stopping at that deceleration
     * would pass the allowed distance, the acceleration is raised so the motion stops exactly
     * there: velocity 1000, acceleration −2000 and distance 100 turn a natural 250 px stop into
     * 100 px, acceleration −5000 and a 200 ms duration.
     */
    private void clampFling() {
        float stopDistance = this.velocity * this.velocity / (2.0f * Math.abs(this.acceleration));
        final float signum = Math.signum(this.velocity);
        if (stopDistance > this.distance) {
            this.acceleration = -signum * this.velocity * this.velocity / (2.0f * this.distance);
            stopDistance = this.distance;
        }
        this.distance = (int)stopDistance;
        this.mode = 2;
        this.finalPos = this.start + (int)((this.velocity > 0) ? stopDistance : (-stopDistance));
        this.duration = -(int)(1000.0f * this.velocity / this.acceleration);
    }
    
    final void finish() {
        this.curr = this.finalPos;
        this.finished = true;
    }
    
    /**
     * Used by DualAxisScroller's state 0: curr moves the given fraction from start to finalPos,
     * rounded, so 0.5 of a move from 0 to 300 gives 150.
     */
    final void interpolateTo(final float fraction) {
        this.curr = this.start + Math.round((this.finalPos - this.start) * fraction);
    }
    
    /**
     * Records endpoints and start time only; progress then comes from interpolateTo rather than
     * computeOffset.
     */
    final void startScroll(final int start, final int delta) {
        this.finished = false;
        this.start = start;
        this.finalPos = start + delta;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.duration = 0;
        this.acceleration = 0.0f;
        this.velocity = 0;
    }
    
    /**
     * Begins a fling inside [min, max] that may pass either bound by up to over pixels. A start
     * outside the range that keeps moving outward is recast as deceleration from the edge. One
     * heading back fast enough is re-flung with the range stretched to include start; otherwise it
     * springs back to the edge.
     */
    final void fling(final int start, final int velocity, final int min, final int max, final int over) {
        this.distance = over;
        this.finished = false;
        this.velocity = velocity;
        this.currVelocity = velocity;
        this.splineDuration = 0;
        this.duration = 0;
        this.initialDuration = 0;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.start = start;
        this.curr = start;
        if (start > max || start < min) {
            if (start <= min || start >= max) {
                final boolean pastMax = start > max;
                int edge;
                if (pastMax) {
                    edge = max;
                }
                else {
                    edge = min;
                }
                final int overshoot = start - edge;
                // True when the motion points further out of range or is zero.
                if (overshoot * velocity >= 0) {
                    int direction;
                    // With no velocity the overshoot's sign picks the direction, so the
                    // deceleration points back toward the edge.
                    if (velocity == 0) {
                        direction = start - edge;
                    }
                    else {
                        direction = velocity;
                    }
                    this.acceleration = deceleration(direction);
                    final float timeToStop = -velocity / this.acceleration;
                    // totalTime is how long a body at this deceleration takes to travel from the
                    // edge to where it would stop, and rewinding startTime by totalTime −
                    // timeToStop makes the motion look as if it began at the edge. For example 100
                    // px past max with zero velocity gives totalTime = sqrt(100 × 2 / 2000) ≈
                    // 0.316 s, a 316 ms rewind and an edge velocity of 632 px/s, so the outward
                    // phase is already almost spent.
                    final float totalTime = (float)Math.sqrt((velocity * velocity / 2.0f / Math.abs(this.acceleration) + Math.abs(edge - start)) * 2.0 / Math.abs(this.acceleration));
                    this.startTime -= (int)(1000.0f * (totalTime - timeToStop));
                    this.start = edge;
                    this.velocity = (int)(-this.acceleration * totalTime);
                    this.clampFling();
                    return;
                }
                // If the spline would carry the motion past the edge, the range is widened to
                // reach start so the inside branch handles it; otherwise the axis springs straight
                // back to the edge.
                if (this.getSplineFlingDistance(velocity) > Math.abs(overshoot)) {
                    int newMax;
                    if (pastMax) {
                        newMax = start;
                    }
                    else {
                        newMax = max;
                    }
                    int newMin;
                    if (pastMax) {
                        newMin = min;
                    }
                    else {
                        newMin = start;
                    }
                    this.fling(start, velocity, newMin, newMax, over);
                    return;
                }
                this.startSpringback(start, edge);
                return;
            }
            else {
                this.finished = true;
            }
        }
        else {
            this.mode = 0;
            double splineFlingDistance = 0.0;
            // A zero velocity skips the spline formulas, leaving duration 0 and finalPos equal to
            // start.
            if (velocity != 0) {
                // Spline duration in ms; splineDuration keeps this unclamped value while
                // adjustDuration may shorten duration below.
                this.duration = this.splineDuration = (int)(Math.exp(this.getSplineDeceleration(velocity) / (SingleAxisScroller.decelerationRate - 1.0)) * 1800.0);
                this.initialDuration = this.duration;
                splineFlingDistance = this.getSplineFlingDistance(velocity);
            }
            this.splineDistance = (int)(splineFlingDistance * Math.signum(velocity));
            this.finalPos = this.splineDistance + start;
            // An end outside the range is pulled to the bound and the duration shortened in
            // proportion, so the motion reaches the bound on the spline's own timeline.
            if (this.finalPos < min) {
                this.adjustDuration(this.start, this.finalPos, min);
                this.finalPos = min;
            }
            if (this.finalPos > max) {
                this.adjustDuration(this.start, this.finalPos, max);
                this.finalPos = max;
            }
        }
    }
    
    /**
     * Called once computeOffset reports that the phase's time is over; returns true if a follow-on
     * phase was started and false when motion is finished.
     */
    final boolean update() {
        switch (this.mode) {
            default: {
                break;
            }
            case 0: {
                // Only a fling clamped by adjustDuration ends early; it continues past the bound
                // at its current velocity into mode 2, with startTime moved to the moment the
                // bound was reached.
                if (this.duration < this.splineDuration) {
                    this.start = this.finalPos;
                    this.velocity = (int)this.currVelocity;
                    this.acceleration = deceleration(this.velocity);
                    this.startTime += this.duration;
                    this.clampFling();
                    break;
                }
                return false;
            }
            case 1: {
                return false;
            }
            case 2: {
                // After coasting out, spring back from the stop point to the bound kept in start.
                this.startTime += this.duration;
                this.startSpringback(this.finalPos, this.start);
                break;
            }
        }
        this.computeOffset();
        return true;
    }
    
    /**
     * Advances curr and currVelocity for the current mode from elapsed time; returns false without
     * moving once elapsed exceeds duration.
     */
    final boolean computeOffset() {
        final long elapsed = AnimationUtils.currentAnimationTimeMillis() - this.startTime;
        if (elapsed > this.duration) {
            return false;
        }
        double distanceCovered = 0.0;
        switch (this.mode) {
            case 0: {
                // The table is read linearly between hundredths: t = 0.254 takes
                // splinePosition[25] plus 0.004 times the slope to [26], and that slope also gives
                // the velocity in px/s.
                final float t = (float)elapsed / this.splineDuration;
                final int index = (int)(100.0f * t);
                float fraction = 1.0f;
                float velocityCoef = 0.0f;
                // At or after the end of the spline, fraction is 1 and the velocity coefficient 0.
                if (index < 100) {
                    final float tInf = index / 100.0f;
                    final float tSup = (index + 1) / 100.0f;
                    final float positionInf = SingleAxisScroller.splinePosition[index];
                    velocityCoef = (SingleAxisScroller.splinePosition[index + 1] - positionInf) / (tSup - tInf);
                    fraction = (t - tInf) * velocityCoef + positionInf;
                }
                distanceCovered = fraction * this.splineDistance;
                this.currVelocity = velocityCoef * this.splineDistance / this.splineDuration * 1000.0f;
                break;
            }
            case 1: {
                final float t = (float)elapsed / this.duration;
                final float t2 = t * t;
                final float signum = Math.signum(this.velocity);
                // 3t² − 2t³ runs from 0 to 1 with zero slope at both ends, so the spring back
                // starts and stops gently.
                distanceCovered = this.distance * signum * (3.0f * t2 - 2.0f * t * t2);
                this.currVelocity = (-t + t2) * (signum * this.distance * 6.0f);
                break;
            }
            case 2: {
                // Constant-acceleration motion in seconds: velocity 632 and acceleration −2000
                // after 0.1 s give 432 px/s and 63.2 − 10 = 53.2 px, rounded to 53.
                final float seconds = elapsed / 1000.0f;
                this.currVelocity = this.velocity + this.acceleration * seconds;
                final float initialTerm = this.velocity * seconds;
                distanceCovered = seconds * (this.acceleration * seconds) / 2.0f + initialTerm;
                break;
            }
            default: {
                break;
            }
        }
        this.curr = this.start + (int)Math.round(distanceCovered);
        return true;
    }
}
