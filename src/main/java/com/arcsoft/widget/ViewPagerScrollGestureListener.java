/*
 * Gesture listener for a ViewPagerScrollView that overrides only scroll events and leaves every
 * other gesture at the SimpleOnGestureListener defaults.
 */
package com.arcsoft.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ViewPagerScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
   final ViewPagerScrollView scrollView;

   ViewPagerScrollGestureListener(ViewPagerScrollView view) {
      this.scrollView = view;
   }

   // claims the scroll only when it is mostly vertical
   @Override
   public final boolean onScroll(MotionEvent start, MotionEvent event, float distanceX, float distanceY) {
      // Ties count as horizontal: distances of 5 and 5 return false.
      return Math.abs(distanceY) > Math.abs(distanceX);
   }
}
