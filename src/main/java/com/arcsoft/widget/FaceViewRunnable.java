/*
 * Deferred task for a FaceView. When the view's moveStage is 1, it sets tapPending to whether the
 * view's touchCallback reports ready, so touchCallback must be non-null in that stage. In every
 * case it then clears pointsMoved.
 */
package com.arcsoft.widget;

import android.graphics.Point;

final class FaceViewRunnable implements Runnable {
   final FaceView faceView;

   FaceViewRunnable(FaceView view) {
      this.faceView = view;
   }

   @Override
   public final void run() {
      if(this.faceView.moveStage == 1) {
         FaceCondition condition = this.faceView.touchCallback;
         Point prevPoint = this.faceView.prevViewPoint;
         Point curPoint = this.faceView.curViewPoint;
         boolean wasPending = this.faceView.tapPending;
         if(condition.isReady()) {
            this.faceView.tapPending = true;
         } else {
            this.faceView.tapPending = false;
         }
      }

      this.faceView.pointsMoved = false;
   }
}
