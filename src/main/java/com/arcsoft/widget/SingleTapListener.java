/*
 * Callback that receives the MotionEvent of a confirmed single tap.
 */
package com.arcsoft.widget;

import android.view.MotionEvent;

public abstract interface SingleTapListener
{
  public abstract void onSingleTap(MotionEvent event);
}
