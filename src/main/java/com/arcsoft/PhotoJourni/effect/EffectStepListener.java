package com.arcsoft.PhotoJourni.effect;

/**
 * Told after each step of a running effect.
 */
public interface EffectStepListener {
    void onStep();
}
