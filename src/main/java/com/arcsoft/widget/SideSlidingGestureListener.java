/*
 * Turns GestureDetector events into movement of a SideSliding panel. onDown empties the panel's
 * motion samples. onScroll accumulates the drag along the panel's orientation (1 is vertical),
 * bounds it by side, writes the offsets into the panel and records the newest raw position and
 * time. onFling turns those samples into a velocity and, above 50 pixels per second, starts a
 * fling that the panel's handler carries forward through messages.
 */
package com.arcsoft.widget;

import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class SideSlidingGestureListener implements GestureDetector.OnGestureListener {
   /**
    * Drag totals accumulated over the onScroll calls since the last onDown, before any bounding.
    */
   float offsetY;
   float offsetX;
   final SideSliding sliding;

   SideSlidingGestureListener(SideSliding slide) {
      this.sliding = slide;
   }

   @Override
   public final boolean onDown(MotionEvent event) {
      this.offsetY = 0.0F;
      this.offsetX = 0.0F;
      // -1 marks a sample slot as empty; onFling tests the previous-position slot for this value.
      this.sliding.prevX = this.sliding.lastX = this.sliding.prevY = this.sliding.lastY = -1.0F;
      this.sliding.prevTime = this.sliding.lastTime = -1.0F;
      this.sliding.resetTracking();
      return true;
   }

   @Override
   public final boolean onFling(MotionEvent start, MotionEvent finish, float velX, float velY) {
      this.sliding.state = SlideState.FLYING;
      float pixelsPerMillis;
      float pixelsPerMillis2;
      // After only one onScroll since onDown, the previous slot is still empty, so velocity is
      // measured from the gesture's down event to the last sample instead.
      if (this.sliding.prevX == -1.0F && this.sliding.prevY == -1.0F) {
         // Raw pixels divided by milliseconds, times 1000, gives pixels per second: moving 30 px
         // in 20 ms yields 1500.
         pixelsPerMillis = (this.sliding.lastX - start.getRawX()) / (this.sliding.lastTime - start.getEventTime()) * 1000.0F;
         pixelsPerMillis2 = (this.sliding.lastY - start.getRawY()) / (this.sliding.lastTime - start.getEventTime()) * 1000.0F;
      } else {
         pixelsPerMillis = (this.sliding.lastX - this.sliding.prevX) / (this.sliding.lastTime - this.sliding.prevTime) * 1000.0F;
         pixelsPerMillis2 = (this.sliding.lastY - this.sliding.prevY) / (this.sliding.lastTime - this.sliding.prevTime) * 1000.0F;
      }

      // Only the component along the panel's orientation is kept; orientation 1 selects the
      // vertical one.
      this.sliding.velocity = this.sliding.orientation != 1 ? pixelsPerMillis : pixelsPerMillis2;
      boolean handled;
      // Speeds of 50 pixels per second or less are reported as unhandled and start no fling.
      if (Math.abs(this.sliding.velocity) > 50.0F) {
         if (this.sliding.velocity > 0.0F) {
            this.sliding.flingStep = this.sliding.stepSize;
         } else {
            this.sliding.flingStep = -this.sliding.stepSize;
         }

         long now = SystemClock.uptimeMillis();
         this.sliding.startTime = now;
         // The first animation message is due 5 ms after the fling starts.
         this.sliding.nextTime = now + 5L;
         SideSliding.startFling(this.sliding);
         // restart the fling animation loop driven by the handler
         this.sliding.handler.removeMessages(1000);
         this.sliding.handler.removeMessages(2000);
         this.sliding.handler.sendMessageAtTime(this.sliding.handler.obtainMessage(1000), this.sliding.nextTime);
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   @Override
   public final void onLongPress(MotionEvent event) {
   }

   @Override
   public final boolean onScroll(MotionEvent start, MotionEvent current, float distanceX, float distanceY) {
      // The cross-axis offset stays 0, so the panel only moves along its orientation.
      float newOffsetX = 0.0F;
      this.sliding.state = SlideState.TRACKING;
      float newOffsetY;
      if (this.sliding.orientation == 1) {
         this.offsetY -= distanceY;
         // For a vertical drag, side 0 passes the bounds -rangeY and 0, and any other side passes
         // 0 and rangeY.
         if (this.sliding.side == 0) {
            newOffsetY = SideSliding.clampOffset(this.offsetY, -this.sliding.rangeY, 0);
         } else {
            newOffsetY = SideSliding.clampOffset(this.offsetY, 0, this.sliding.rangeY);
         }
      } else {
         this.offsetX -= distanceX;
         // For a horizontal drag, side 2 passes the bounds -rangeX and 0, and any other side
         // passes 0 and rangeX.
         if (this.sliding.side == 2) {
            newOffsetX = SideSliding.clampOffset(this.offsetX, -this.sliding.rangeX, 0);
            newOffsetY = 0.0F;
         } else {
            newOffsetX = SideSliding.clampOffset(this.offsetX, 0, this.sliding.rangeX);
            newOffsetY = 0.0F;
         }
      }

      if (newOffsetX != this.sliding.offsetX || newOffsetY != this.sliding.offsetY) {
         this.sliding.offsetX = newOffsetX;
         this.sliding.offsetY = newOffsetY;
      }

      this.sliding.invalidate();
      // Moving last into prev before storing the new sample keeps the two newest samples that
      // onFling needs for its velocity.
      this.sliding.prevX = this.sliding.lastX;
      this.sliding.prevY = this.sliding.lastY;
      this.sliding.prevTime = this.sliding.lastTime;
      this.sliding.lastX = current.getRawX();
      this.sliding.lastY = current.getRawY();
      this.sliding.lastTime = current.getEventTime();
      return true;
   }

   @Override
   public final void onShowPress(MotionEvent event) {
   }

   @Override
   public final boolean onSingleTapUp(MotionEvent event) {
      return false;
   }
}
