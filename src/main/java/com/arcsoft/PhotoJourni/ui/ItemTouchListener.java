/*
 * Touch handler for a row's menu button that toggles that row's SlideView when the finger lifts.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.MotionEvent;
import android.view.View;

final class ItemTouchListener
  implements View.OnTouchListener
{
  final ExploreAdapter adapter;
  final int position;

  ItemTouchListener(ExploreAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final boolean onTouch(View touchedView, MotionEvent event)
  {
    switch (event.getAction())
    {
    // Action 1 is ACTION_UP; the slide view is looked up by the position captured at bind time,
    // and a missing entry is skipped.
    case 1:
      if (adapter.view.slideViews.get(Integer.valueOf(position)) != null)
        adapter.view.slideViews.get(Integer.valueOf(position)).toggle();
      break;
    default:
      break;
    }
    // Returning true consumes every event, down and move included.
    return true;
  }
}
