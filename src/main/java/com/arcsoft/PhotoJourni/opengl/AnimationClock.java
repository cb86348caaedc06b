package com.arcsoft.PhotoJourni.opengl;

import android.os.SystemClock;

/**
 * The time animations of one frame are computed at, in milliseconds since boot.
 */
public final class AnimationClock {
    private AnimationClock() {
    }

    public static long now() {
        return SystemClock.uptimeMillis();
    }
}
