/*
 * Callbacks for face-point editing: a selected index, a changed set of points, and a reset.
 */
package com.arcsoft.widget;

import android.graphics.Point;

public interface FaceListener {
   void onIndexSelected(int index);

   void onPointsChanged(Point[] currentPoints);

   void onReset();
}
