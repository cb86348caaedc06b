/*
 * Runs the SideSliding animation loop from messages. Message 1000 advances the animation one step.
 * Message 2000 stops the animation and then runs one more step. Other codes are ignored.
 * SideSlidingGestureListener starts the loop by sending 1000.
 */
package com.arcsoft.widget;

import android.os.Handler;
import android.os.Message;

final class SideSlidingHandler extends Handler {
   final SideSliding sliding;

   SideSlidingHandler(SideSliding sliding, byte b) {
      this(sliding);
   }

   private SideSlidingHandler(SideSliding sliding) {
      this.sliding = sliding;
   }

   @Override
   public final void handleMessage(Message message) {
      switch (message.what) {
         case 1000:
            SideSliding.animateStep(this.sliding);
            break;
         case 2000:
            SideSliding.stopAnimation(this.sliding);
            SideSliding.animateStep(this.sliding);
            break;
         default:
            break;
      }

   }
}
