/*
 * While holding MakeupApp.lock, asks the TouchImageView's pinch checker whether its previous and
 * current points form a valid pair, and stores the answer in pointValid. It then clears
 * boundsPending. Unlike TouchImageConditionalRunnable, it runs the check whatever checkState is.
 */
package com.arcsoft.widget;

import android.graphics.Point;

import com.arcsoft.perfect365.MakeupApp;

final class TouchImageBoundsRunnable implements Runnable {
   final TouchImageView imageView;

   TouchImageBoundsRunnable(TouchImageView view) {
      this.imageView = view;
   }

   @Override
   public final void run() {
      synchronized(MakeupApp.lock) {
         PointChecker checker = this.imageView.onPinchListener;
         Point prevPoint = this.imageView.prevPoint;
         Point currentPoint = this.imageView.currentPoint;
         if(checker.isPointPairValid(prevPoint, currentPoint)) {
            this.imageView.pointValid = true;
         } else {
            this.imageView.pointValid = false;
         }

         this.imageView.boundsPending = false;
      }

   }
}
