/*
 * Builds an easing curve and a 101-entry spline position table in its static initializer.
 */
package com.arcsoft.PhotoJourni.ui;

public final class ViscousInterpolator {

    private static float VISCOUS_FLUID_SCALE = 8F;
    private static float VISCOUS_FLUID_NORMALIZE;
    private static float coefficientExp;
    private static float DEFAULT_DURATION = 800F;
    private static float springconstant1 = 0.4F;
    private static float springconstant2;
    private static final float SPLINE_POSITION[];

    /**
     * Scales f by 8, uses one exponential formula below 1 and another from 1 up, then multiplies
     * by VISCOUS_FLUID_NORMALIZE.
     */
    static float interpolate(float f) {
        float sl = VISCOUS_FLUID_SCALE * f;
        float result = sl < 1.0F ? sl - (1.0F - (float) Math.exp(-sl))
                : (1.0F - (float) Math.exp(1.0F - sl)) * 0.63212055F
                        + 0.36787945F;
        return result * VISCOUS_FLUID_NORMALIZE;
    }

    static {
        coefficientExp = (float) (Math.log(0.75) / Math.log(0.90000000000000002));
        springconstant2 = 1.0F - springconstant1;

        // Set to 1 first so that interpolate(1) is measured unscaled; taking its reciprocal then
        // makes interpolate(1) return 1.
        VISCOUS_FLUID_NORMALIZE = 1.0F;
        VISCOUS_FLUID_NORMALIZE = 1.0F / interpolate(1.0F);
        SPLINE_POSITION = new float[101];
        float lo = 0.0F;
        for (int v = 0; v <= 100; v++) {
            float t = v / 100F;
            float ph1 = 1.0F;
            float pos;
            // bisection search for the curve parameter at position t
            for (;;) {
                // Halves the interval [lo, ph1] until 3p(1-p)(0.4(1-p)+0.6p)+p^3 lies within 1e-5
                // of t.
                pos = ((ph1 - lo) / 2.0F) + lo;
                float ph2 = 3F * pos * (1.0F - pos);
                float ph3 = pos * pos * pos;
                float ph4 = (ph2 * ((1.0F - pos) * springconstant1 + springconstant2 * pos) + ph3)
                        - t;
                if (Math.abs(ph4) < 1e-05) {
                    break;
                }
                if (ph4 > 0.0F) {
                    ph1 = pos;
                } else {
                    lo = pos;
                }
            }
            // Stores 3p(1-p)+p^3 for the found pos; the final entry is then forced to exactly 1.
            float ph = 3F * pos * (1.0F - pos);
            SPLINE_POSITION[v] = ph + pos * pos * pos;
        }
        SPLINE_POSITION[100] = 1.0F;
    }
}
