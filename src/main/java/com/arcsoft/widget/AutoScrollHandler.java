/*
 * Drives repeated auto-scrolling of an AutoScrollViewPager. Each message with code 0 advances the
 * pager once and then asks the pager to schedule the next scroll after its interval, so the loop
 * keeps itself going. Other message codes are ignored.
 */
package com.arcsoft.widget;

import android.os.Handler;
import android.os.Message;

final class AutoScrollHandler extends Handler {
   final AutoScrollViewPager pager;

   AutoScrollHandler(AutoScrollViewPager pager, byte b) {
      this(pager);
   }

   private AutoScrollHandler(AutoScrollViewPager pager) {
      this.pager = pager;
   }

   @Override
   public final void handleMessage(Message message) {
      super.handleMessage(message);
      switch (message.what) {
         case 0:
            this.pager.scrollOnce();
            this.pager.scheduleScroll(this.pager.interval);
            break;
         default:
            break;
      }
   }
}
