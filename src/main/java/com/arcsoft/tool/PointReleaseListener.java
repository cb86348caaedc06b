package com.arcsoft.tool;

/**
 * Told when a dragged key point is let go.
 */
public interface PointReleaseListener {
}
