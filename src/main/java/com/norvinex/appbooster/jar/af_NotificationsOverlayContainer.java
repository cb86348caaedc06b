package com.norvinex.appbooster.jar;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

/**
 * Shows the unread count on a view of the app; a view that isn't persistent hides while there is
 * nothing unread.
 */
final class af_NotificationsOverlayContainer
{
  private final CheckedTextView mView;
  private final boolean mPersistent;

  af_NotificationsOverlayContainer(Context context, CheckedTextView view, boolean persistent)
  {
    mView = view;
    mPersistent = persistent;
  }

  final void setUnreadCount(int unread, int total)
  {
    mView.setText(String.valueOf(unread));
    mView.setChecked(unread > 0);
    if (!mPersistent)
    {
      mView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }
  }

  final View getView()
  {
    return mView;
  }
}
