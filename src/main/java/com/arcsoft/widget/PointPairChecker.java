/*
 * Checks a start/end pair and is told whether this pair was already reported.
 */
package com.arcsoft.widget;

import android.graphics.Point;

public interface PointPairChecker {
   boolean checkPointPair(Point startPoint, Point endPoint, boolean pairNotified);
}
