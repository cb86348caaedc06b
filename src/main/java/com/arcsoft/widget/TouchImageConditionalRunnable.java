/*
 * Runs the same lock-guarded pair check as TouchImageBoundsRunnable, but updates pointValid only
 * while the view's checkState is 1; in any other state the old value stays. boundsPending is
 * cleared either way, inside the lock, so other holders of the lock see the flag and the result
 * change together.
 */
package com.arcsoft.widget;

import android.graphics.Point;

import com.arcsoft.perfect365.MakeupApp;

final class TouchImageConditionalRunnable implements Runnable {
   final TouchImageView imageView;

   TouchImageConditionalRunnable(TouchImageView view) {
      this.imageView = view;
   }

   @Override
   public final void run() {
      synchronized(MakeupApp.lock) {
         if(this.imageView.checkState == 1) {
            PointChecker checker = this.imageView.onPinchListener;
            Point prevPoint = this.imageView.prevPoint;
            Point currentPoint = this.imageView.currentPoint;
            if(checker.isPointPairValid(prevPoint, currentPoint)) {
               this.imageView.pointValid = true;
            } else {
               this.imageView.pointValid = false;
            }
         }

         this.imageView.boundsPending = false;
      }

   }
}
