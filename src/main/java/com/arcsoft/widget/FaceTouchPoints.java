/*
 * Holds a start point, an end point and an integer state for one FaceView.
 */
package com.arcsoft.widget;

import android.graphics.PointF;

final class FaceTouchPoints {
   final FaceView faceView;
   PointF endPoint;
   int state;
   PointF startPoint;

   FaceTouchPoints(FaceView view) {
      this.faceView = view;
   }
}
