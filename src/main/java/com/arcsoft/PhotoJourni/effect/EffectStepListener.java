package com.arcsoft.PhotoJourni.effect;

public interface EffectStepListener {
}
