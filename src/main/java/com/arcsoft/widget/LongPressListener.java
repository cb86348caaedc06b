/*
 * Callback that receives the MotionEvent of a long-press gesture.
 */
package com.arcsoft.widget;

import android.view.MotionEvent;

public abstract interface LongPressListener
{
  public abstract void onLongPress(MotionEvent event);
}
