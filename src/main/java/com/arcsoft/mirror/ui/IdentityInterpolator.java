package com.arcsoft.mirror.ui;

import android.view.animation.Interpolator;

/**
 * An identity interpolator, which returns its input.
 *
 */
final class IdentityInterpolator implements Interpolator {
    /**
     * {@inheritDoc}
     * @see android.view.animation.Interpolator#getInterpolation(float)
     */
    @Override
    public float getInterpolation(final float t) {
        // Linear timing: at t = 0.25 the animation is a quarter done.
        return t;
    }
}
