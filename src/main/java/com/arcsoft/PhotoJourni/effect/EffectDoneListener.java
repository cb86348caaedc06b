package com.arcsoft.PhotoJourni.effect;

/**
 * Told when an effect has finished.
 */
public interface EffectDoneListener {
    void onDone();
}
