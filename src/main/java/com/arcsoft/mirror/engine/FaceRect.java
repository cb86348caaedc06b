/*
 * Holds a face's bounding box as a public, mutable Android Rect.
 */
package com.arcsoft.mirror.engine;

import android.graphics.Rect;

public final class FaceRect {
    public Rect bounds;
}
