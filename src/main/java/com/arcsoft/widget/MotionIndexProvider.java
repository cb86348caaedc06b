/*
 * Maps an action code and a touch event to an integer index; TouchImageGestureListener passes the
 * codes 1, 2 and 3.
 */
package com.arcsoft.widget;

import android.view.MotionEvent;

public interface MotionIndexProvider {
   int handleTouch(int actionType, MotionEvent event);
}
