/*
 * Handler that, on message 11, asks the click callback to refresh the pressed row and then closes
 * the focused SlideView.
 */
package com.arcsoft.PhotoJourni.ui;

import android.os.Handler;
import android.os.Message;

final class ListRefreshHandler extends Handler
{
  final ExploreListView view;

  ListRefreshHandler(ExploreListView view)
  {
    this.view = view;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 11:
      // Nothing happens unless a callback is set and the list view still has clickPending set when
      // the message arrives.
      if ((ExploreListView.clickListener != null) && (view.clickPending))
      {
        String str = ExploreListView.TAG;
        ExploreListView.clickListener.onItemRefresh(view.pressedPosition);
        if (view.focusedItem != null)
          view.focusedItem.close();
      }
      break;
    default:
      break;
    }
  }
}
