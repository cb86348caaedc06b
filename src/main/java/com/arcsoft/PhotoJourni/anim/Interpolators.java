/*
 * Static helpers that reshape a 0 to 1 progress value using shared platform interpolator
 * instances.
 */
package com.arcsoft.PhotoJourni.anim;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public final class Interpolators {

    private static final Interpolator decelerator = new DecelerateInterpolator();
    private static final Interpolator accelerator = new AccelerateInterpolator();
    private static final Interpolator accelerateDecelerator = new AccelerateDecelerateInterpolator();

    /**
     * Applies the accelerate-decelerate curve, not the plain decelerate one held in decelerator.
     */
    public static float decelerate(float value) {
        return accelerateDecelerator.getInterpolation(value);
    }

    /**
     * Dips from 1.0 to 0.8 over the first half, easing out, then climbs back to 1.0 over the
     * second half, easing in; at 0.5 both branches give 0.8.
     */
    public static float pulse(float value) {
        return value <= 0.5F ? 1.0F - 0.2F * decelerator.getInterpolation(2.0F * value)
                : 0.8F + 0.2F * accelerator.getInterpolation((value - 0.5F) * 2.0F);
    }
}
