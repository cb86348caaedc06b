/*
 * A ScrollView without fading edges that intercepts a touch only when its own rule and a gesture
 * detector both agree.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ViewPagerScrollView extends ScrollView
{
  private GestureDetector gestureDetector;

  public ViewPagerScrollView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.gestureDetector = new GestureDetector(context, new ViewPagerScrollGestureListener(this));
    setFadingEdgeLength(0);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    // Because of the short-circuit, the detector sees an event only when the ScrollView would
    // intercept it.
    return (super.onInterceptTouchEvent(event)) && (this.gestureDetector.onTouchEvent(event));
  }
}
