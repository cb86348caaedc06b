package com.arcsoft.PhotoJourni.effect;

/**
 * Marks an object that follows an effect; it declares no calls.
 */
public interface EffectListener {
}
