/*
 * Reacts to pull-to-refresh on the shop list: when the network flag is off it shows a toast and
 * ends the refresh at once. Otherwise it starts a shop reload unless one is already running.
 */
package com.arcsoft.perfect365.ui;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.widget.RefreshStateListener;

final class RefreshListener implements RefreshStateListener
{
  final ShopListFragment shopFragment;
  
  RefreshListener(ShopListFragment fragment)
  { 
    shopFragment = fragment;
  }
  
  @Override
  public final void onRefreshStart()
  {
  }
  
  @Override
  public final void onRefreshEnd()
  {
    if(!MakeupApp.isNetworkAvailable)
    {
      shopFragment.activity.showToast(shopFragment.getString(R.string.dialog_perfect365_no_net_sns_msg));
      shopFragment.refreshView.onRefreshComplete();
    }
    else
    {
      if(!shopFragment.isLoading)
      {
        // Setting the flag before loadShop makes loadShop skip its progress dialog, because the
        // pull indicator is already visible.
        shopFragment.isLoading = true;
        shopFragment.loadShop();
      }
    }
  }
}
