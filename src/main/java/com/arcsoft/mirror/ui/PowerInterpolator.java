/*
 * Speeds animation progress up by squaring it, so it starts slowly and finishes fast.
 */
package com.arcsoft.mirror.ui;

import android.view.animation.Interpolator;

/* package */final class PowerInterpolator implements Interpolator {
	private final float factor;
	private final double power;

	public PowerInterpolator() {
		this.factor = 1.0f;
		this.power = 2.0f;
	}

	/** {@inheritDoc} */
	public final float getInterpolation(float input) {
		if (factor == 1.0f) {
			// Factor is always 1.0 here, so this branch runs; 0.5 maps to 0.25.
			return input * input;
		}
		return (float) Math.pow(input, power);
	}
}
