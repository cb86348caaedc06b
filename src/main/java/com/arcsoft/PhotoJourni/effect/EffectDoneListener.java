package com.arcsoft.PhotoJourni.effect;

public interface EffectDoneListener {
}
