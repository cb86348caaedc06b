/*
 * Tracks an animation's effect on a view through an integer state that starts at 4. When an
 * animation ends, the state becomes 2 and a layout is requested if the state equals the fixed type
 * 1; otherwise the state goes back to 4.
 */
package com.arcsoft.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

public final class ViewAnimationListener implements Animation.AnimationListener {
   private AnimationSet animationSet;
   private AnimationCallbacks listener;
   private int state;
   private final int type;
   private final View view;

   public ViewAnimationListener(View view) {
      this.type = 1;
      this.state = 4;
      this.view = view;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      if(this.type == this.state) {
         this.state = 2;
         this.view.requestLayout();
      } else {
         this.state = 4;
      }

      if(this.listener != null) {
         AnimationCallbacks callbacks = this.listener;
         int finishedState = this.state;
      }

   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
      animation.equals(this.animationSet);
   }
}
