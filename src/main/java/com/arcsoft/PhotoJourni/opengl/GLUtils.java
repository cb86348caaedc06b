package com.arcsoft.PhotoJourni.opengl;

/**
 * Helpers of the drawing layer.
 */
public final class GLUtils {
    private GLUtils() {
    }

    /** The current animation time in milliseconds. */
    public static long currentTime() {
        return AnimationClock.now();
    }
}
