/*
 * Times an animation from a clock value. Callers set a duration and an optional interpolator, call
 * restart(), then pass the current time to update() on each frame. update() turns the elapsed time
 * into clamped, interpolated progress and hands it to the subclass's applyProgress. startTime
 * doubles as state: -2 means stopped, -1 means armed and waiting for its first update, and any
 * other value is the time of that first update.
 */
package com.arcsoft.PhotoJourni.anim;

import android.view.animation.Interpolator;

import com.arcsoft.PhotoJourni.util.MathUtils;

public abstract class Animation2 {

    private Interpolator interpolator;
    protected long startTime;
    private int duration;

    public Animation2() {
        startTime = -2;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public final void stop() {
        startTime = -2;
    }

    /**
     * Example: with duration 300 and the first update at 1000, update(1150) applies 0.5 and
     * returns true; update(1300) applies 1.0, stops the animation and returns false.
     */
    public final boolean update(long timeMillis) {
        if (startTime == -2) {
            return false;
        } else {
            if (startTime == -1) {
                startTime = timeMillis;
            }

            int timePassed = (int) (timeMillis - startTime);
            float progress = (float) timePassed / duration;
            progress = MathUtils.clamp(progress, 0.0f, 1.0f);
            if (interpolator != null)
                progress = interpolator.getInterpolation(progress);
            applyProgress(progress);
            if (timePassed >= duration)
                startTime = -2;
            return startTime != -2;
        }
    }

    public final void restart() {
        startTime = -1;
    }

    protected abstract void applyProgress(float f);
}
