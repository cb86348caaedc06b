package com.arcsoft.gesture;

import android.view.MotionEvent;

/**
 * Implements all three interfaces, so the detector also uses it for taps and scaling and always
 * handles multi-touch. Because onScaleBegin returns false, no scale session starts unless it is
 * overridden.
 */
public class SimpleGestureListener implements TapListener, GestureListener, ScaleListener {

   /**
    * Convenience method to return false.
    *
    * @see TapListener#onDoubleTap(MotionEvent)
    */
   @Override
   public boolean onDoubleTap(MotionEvent event) {
      return false;
   }

   /**
    * Convenience method to return false.
    *
    * @see TapListener#onSingleTapConfirmed(MotionEvent)
    */
   @Override
   public boolean onSingleTapConfirmed(MotionEvent event) {
      return false;
   }

   /**
    * Convenience method to return false.
    *
    * @see GestureListener#onFling(MotionEvent, MotionEvent)
    */
   @Override
   public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent) {
      return false;
   }

   /**
    * Convenience method to return false.
    *
    * @see GestureListener#onFlingVelocity(float, float)
    */
   @Override
   public boolean onFlingVelocity(float velocityX, float velocityY) {
      return false;
   }

   /**
    * Convenience method to return false.
    *
    * @see GestureListener#onDown(MotionEvent)
    */
   @Override
   public boolean onDown(MotionEvent event) {
      // This return is what ACTION_DOWN reports unless a double tap was handled.
      return false;
   }

   /**
    * Convenience method to do nothing.
    *
    * @see GestureListener#onScrollEnd(MotionEvent, MotionEvent)
    */
   @Override
   public void onScrollEnd(MotionEvent downEvent, MotionEvent upEvent) {
   }

   /**
    * Convenience method to do nothing.
    *
    * @see GestureListener#onShowPress(MotionEvent)
    */
   @Override
   public void onShowPress(MotionEvent event) {
   }

   /**
    * Convenience method to return false.
    *
    * @see GestureListener#onSingleTapUp(MotionEvent)
    */
   @Override
   public boolean onSingleTapUp(MotionEvent event) {
      return false;
   }

   /**
    * Convenience method to return false.
    *
    * @see GestureListener#onLongPress(MotionEvent)
    */
   @Override
   public boolean onLongPress(MotionEvent event) {
      // The long-press timer stores this return, so false lets the up report onSingleTapUp
      // instead.
      return false;
   }

   /**
    * Convenience method to return false.
    *
    * @see GestureListener#onScroll(MotionEvent, MotionEvent, float, float)
    */
   @Override
   public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
      return false;
   }

   /**
    * Convenience method to return false.
    *
    * @see ScaleListener#onScaleBegin(TwoFingerGestureDetector)
    */
   @Override
   public boolean onScaleBegin(TwoFingerGestureDetector detector) {
      return false;
   }

   /**
    * Convenience method to return false.
    *
    * @see ScaleListener#onScale(TwoFingerGestureDetector)
    */
   @Override
   public boolean onScale(TwoFingerGestureDetector detector) {
      // Returning false keeps the baseline at the session start, so later factors are measured
      // from there.
      return false;
   }

   /**
    * Convenience method to do nothing.
    *
    * @see ScaleListener#onScaleEnd(TwoFingerGestureDetector)
    */
   @Override
   public void onScaleEnd(TwoFingerGestureDetector detector) {
   }
}
