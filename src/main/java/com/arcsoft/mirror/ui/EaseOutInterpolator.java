/*
 * Eases animation progress out, so it moves fast at first and slows near the end.
 */
package com.arcsoft.mirror.ui;

import android.view.animation.Interpolator;

/* package */final class EaseOutInterpolator implements Interpolator {
	private final float factor;

	public EaseOutInterpolator() {
		this.factor = 0.8f;
	}

	/** {@inheritDoc} */
	public final float getInterpolation(float input) {
		if (factor == 1.0f) {
			return 1.0f - (1.0f - input) * (1.0f - input);

		} else {
			// Factor 0.8 gives exponent 1.6, so input 0.5 yields about 0.67.
			return (float) (1.0D - Math.pow(1.0f - input, 2.0f * factor));
		}
	}
}
