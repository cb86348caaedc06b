/*
 * When the view's dragState is 1, passes its start and end points to onStartListener together with
 * whether the pair was already reported, then marks it as reported. updatePending is cleared in
 * every case.
 */
package com.arcsoft.widget;

final class TouchImageUpdateRunnable implements Runnable {
   final TouchImageView imageView;

   TouchImageUpdateRunnable(TouchImageView view) {
      this.imageView = view;
   }

   @Override
   public final void run() {
      if(this.imageView.dragState == 1) {
         this.imageView.onStartListener.checkPointPair(this.imageView.startPoint, this.imageView.endPoint, this.imageView.pairNotified);
         this.imageView.pairNotified = true;
      }

      this.imageView.updatePending = false;
   }
}
