package com.arcsoft.PhotoJourni.effect;

public interface BitmapListener {
}
