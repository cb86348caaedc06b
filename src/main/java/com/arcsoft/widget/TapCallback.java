/*
 * Tap hooks; TouchImageGestureListener calls onTapStarted and then onTapFinished back to back.
 */
package com.arcsoft.widget;

public interface TapCallback {
   void onTapFinished();

   void onTapStarted();
}
