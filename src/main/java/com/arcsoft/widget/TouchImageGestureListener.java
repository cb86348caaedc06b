/*
 * Gesture handling for TouchImageView. A long press with panning enabled and fewer than two
 * pointers sets scaling and reports code 1 to the drag listener. While scaling is set, scrolls
 * report code 2 instead of panning, and a tap clears the flag with code 3. Each returned index
 * becomes activePointer and is forwarded to onTouchCallback.
 */
package com.arcsoft.widget;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.arcsoft.perfect365.MakeupApp;

final class TouchImageGestureListener extends GestureDetector.SimpleOnGestureListener {
   final TouchImageView imageView;

   TouchImageGestureListener(TouchImageView view) {
      this.imageView = view;
   }

   @Override
   public final boolean onDoubleTap(MotionEvent event) {
      MakeupApp.checkFlagN();
      // The restore is blocked only when both locks are set: with dragLocked true and pinchLocked
      // false, the position is still restored.
      if(!this.imageView.dragLocked || !this.imageView.pinchLocked) {
         this.imageView.restorePosition();
      }

      return super.onDoubleTap(event);
   }

   @Override
   public final void onLongPress(MotionEvent event) {
      MakeupApp.checkFlagN();
      // With a second finger on the screen the long press does nothing, so multi-touch never sets
      // scaling here.
      if(this.imageView.panEnabled && this.imageView.pointerCount < 2) {
         MakeupApp.checkFlagN();
         this.imageView.scaling = true;
         if(this.imageView.onDragListener != null) {
            // Without a drag listener, activePointer keeps its old value, and that old value is
            // still reported to onTouchCallback below.
            this.imageView.activePointer = this.imageView.onDragListener.handleTouch(1, event);
         }

         if(this.imageView.onTouchCallback != null) {
            this.imageView.onTouchCallback.onIndexChanged(this.imageView.activePointer);
         }

         super.onLongPress(event);
      }

   }

   @Override
   public final boolean onScroll(MotionEvent start, MotionEvent event, float distanceX, float distanceY) {
      MakeupApp.checkFlagN();
      boolean handled;
      // Either lock alone stops both panning and code-2 reports, unlike onDoubleTap, which needs
      // both locks.
      if(!this.imageView.dragLocked && !this.imageView.pinchLocked) {
         if(!this.imageView.scaling) {
            // The detector's distances are previous position minus current position, so they are
            // negated to move the image with the finger: a 10 px rightward drag gives distanceX
            // -10 and pans by +10.
            this.imageView.panBy(-distanceX, -distanceY);
         } else if(this.imageView.onDragListener != null) {
            MakeupApp.checkFlagN();
            this.imageView.activePointer = this.imageView.onDragListener.handleTouch(2, event);
            if(this.imageView.onTouchCallback != null) {
               this.imageView.onTouchCallback.onIndexChanged(this.imageView.activePointer);
            }
         }

         handled = super.onScroll(start, event, distanceX, distanceY);
      } else {
         handled = super.onScroll(start, event, distanceX, distanceY);
      }

      return handled;
   }

   @Override
   public final boolean onSingleTapConfirmed(MotionEvent event) {
      MakeupApp.checkFlagN();
      Point screenPoint = new Point((int)event.getRawX(), (int)event.getRawY());
      String screenLog = "onSingleTapConfirmed---screenPoint.x=" + screenPoint.x + ", screenPoint.y" + screenPoint.y;
      MakeupApp.checkFlagN();
      Point picPoint = new Point();
      this.imageView.mapToImage(picPoint, screenPoint);
      String picLog = "onSingleTapConfirmed---picPoint.x=" + picPoint.x + ", picPoint.y" + picPoint.y;
      MakeupApp.checkFlagN();
      // Both tap hooks fire together on a confirmed tap, with nothing between them.
      if(this.imageView.onPointListener != null) {
         this.imageView.onPointListener.onTapStarted();
         this.imageView.onPointListener.onTapFinished();
      }

      // Both tap callbacks clear scaling, so whichever runs first sends code 3 and the other finds
      // the flag already cleared; onSingleTapUp normally arrives first, at finger lift.
      if(this.imageView.scaling) {
         this.imageView.scaling = false;
         if(this.imageView.onDragListener != null) {
            MakeupApp.checkFlagN();
            this.imageView.activePointer = this.imageView.onDragListener.handleTouch(3, event);
            if(this.imageView.onTouchCallback != null) {
               this.imageView.onTouchCallback.onIndexChanged(this.imageView.activePointer);
            }
         }
      }

      return super.onSingleTapConfirmed(event);
   }

   @Override
   public final boolean onSingleTapUp(MotionEvent event) {
      MakeupApp.checkFlagN();
      if(this.imageView.scaling) {
         this.imageView.scaling = false;
         if(this.imageView.onDragListener != null) {
            MakeupApp.checkFlagN();
            this.imageView.activePointer = this.imageView.onDragListener.handleTouch(3, event);
            if(this.imageView.onTouchCallback != null) {
               this.imageView.onTouchCallback.onIndexChanged(this.imageView.activePointer);
            }
         }
      }

      return super.onSingleTapUp(event);
   }
}
