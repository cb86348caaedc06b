/*
 * Handles two thumbnail messages for the list view: 100 starts loading the thumbnail for item arg1
 * under a path string, and 101 places a loaded Bitmap into that item's row while it is on screen.
 * Other message codes are ignored.
 */
package com.arcsoft.PhotoJourni.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.arcsoft.PhotoJourni.IdRes;

final class ThumbnailHandler extends Handler
{
  final ExploreListView view;

  ThumbnailHandler(ExploreListView view)
  {
    this.view = view;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    default:
      return;
    case 100:
      ExploreListView.loadThumbnail(view, message.arg1, (String)message.obj);
      return;
    // Case 101 falls through, out of the switch, to the code below.
    case 101:
    }
    // The row index is arg1 plus 2, checked against the freshly updated visible range; with arg1 =
    // 3 and firstVisibleIndex = 2 it maps to child 3.
    int index = message.arg1 + 2;
    view.updateVisibleRange();
    if ((index < view.firstVisibleIndex) || (index > view.lastVisibleIndex))
    {
      // Off screen: also drop any queued 101 messages carrying the same bitmap.
      removeMessages(101, message.obj);
      return;
    }
    Bitmap bitmap = (Bitmap)message.obj;
    RelativeLayout row = (RelativeLayout)view.getChildAt(index - view.firstVisibleIndex);
    if (row != null)
    {
      ImageView imageView = (ImageView)row.findViewById(IdRes.thumbnail);
      if (imageView != null)
        imageView.setImageBitmap(bitmap);
    }
  }
}
