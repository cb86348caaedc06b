/*
 * Finishes a shop refresh on the handler's thread. Message what 0 rebuilds the banner and item
 * list and puts the content back into the scroll view. Every message, including a failed one,
 * stamps the last-updated time, ends the pull-to-refresh animation and clears isLoading so another
 * refresh can start.
 */
package com.arcsoft.perfect365.ui;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.DateUtils;

final class RefreshHandler extends Handler
{   
  final ShopListFragment shopFragment;
  
  RefreshHandler(ShopListFragment fragment)
  {
    shopFragment = fragment;
  }
  
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      shopFragment.refreshBanner();
      shopFragment.refreshItemLists();  
      // A ScrollView takes only one direct child, so the old content is removed before adding it
      // again.
      shopFragment.scrollView.removeAllViews();
      shopFragment.scrollView.addView(shopFragment.contentView);
      break;
    }
    AppPreferences.saveLastUpdated(shopFragment.activity, "last_updated_shop", DateUtils.currentDateTime());
    shopFragment.restoreLastUpdated();
    shopFragment.refreshView.onRefreshComplete();
    shopFragment.isLoading = false;
    super.handleMessage(msg);
  }   
}
