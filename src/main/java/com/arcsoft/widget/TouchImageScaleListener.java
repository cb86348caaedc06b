/*
 * Pinch zoom for TouchImageView. onScaleBegin records the gesture focus in lastTouchPoint, and
 * onScale zooms around that fixed focus by the detector's scale factor once the span has moved far
 * enough from the last applied one. onScaleEnd lets the view settle.
 */
package com.arcsoft.widget;

import android.view.ScaleGestureDetector;

import com.arcsoft.perfect365.MakeupApp;

final class TouchImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
   final TouchImageView imageView;

   TouchImageScaleListener(TouchImageView view) {
      this.imageView = view;
   }

   @Override
   public final boolean onScale(ScaleGestureDetector detector) {
      MakeupApp.checkFlagN();
      // ignore span changes smaller than 5 pixels
      if(!(Math.abs(detector.getCurrentSpan() - this.imageView.lastScale) < 5.0F)) {
         // With lastScale at 100, a span of 103 is ignored, while 106 is applied and becomes the
         // new reference.
         this.imageView.lastScale = detector.getCurrentSpan();
         // No zoom happens when drag mode and its block are both set, or when pinch mode and its
         // block are both set. The span is still recorded, so the next step measures from here.
         if((!this.imageView.dragMode || !this.imageView.dragBlocked) && (!this.imageView.pinchMode || !this.imageView.pinchBlocked)) {
            detector.getScaleFactor();
            this.imageView.startZoom(this.imageView.lastTouchPoint, detector.getScaleFactor());
         }
      } else {
         // An ignored step is not consumed, so the next factor still counts from the last applied
         // span.
         return false;
      }

      return true;
   }

   @Override
   public final boolean onScaleBegin(ScaleGestureDetector detector) {
      this.imageView.lastTouchPoint.x = detector.getFocusX();
      this.imageView.lastTouchPoint.y = detector.getFocusY();
      return super.onScaleBegin(detector);
   }

   @Override
   public final void onScaleEnd(ScaleGestureDetector detector) {
      MakeupApp.checkFlagN();
      this.imageView.settle();
      super.onScaleEnd(detector);
   }
}
