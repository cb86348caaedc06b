/*
 * Holds the current, start and end touch points for one ThumbFaceView; all three start out null.
 */
package com.arcsoft.widget;

import android.graphics.PointF;

final class ThumbFaceTouchPoints {
   PointF currentPoint;
   PointF endPoint;
   PointF startPoint;
   final ThumbFaceView thumbView;

   ThumbFaceTouchPoints(ThumbFaceView view) {
      this.thumbView = view;
   }
}
