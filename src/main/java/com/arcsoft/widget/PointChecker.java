/*
 * Validates a single point or a start/end pair; the TouchImageView runnables store the pair result
 * in pointValid.
 */
package com.arcsoft.widget;

import android.graphics.Point;

public interface PointChecker {
   boolean isPointPairValid(Point startPoint, Point endPoint);

   boolean isPointValid(Point currentPoint);
}
