/*
 * Scroller whose startScroll multiplies each requested duration by durationScale, truncating the
 * result to int. At the scale of 1.0, a 250 ms scroll stays 250 ms.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class ScaledScroller extends Scroller {
   private double durationScale = 1.0D;

   public ScaledScroller(Context context, Interpolator interpolator) {
      super(context, interpolator);
   }

   @Override
   public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
      super.startScroll(startX, startY, dx, dy, (int)((double)duration * this.durationScale));
   }
}
