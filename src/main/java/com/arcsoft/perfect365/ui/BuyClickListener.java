/*
 * Starts the download of a shop item through its fragment when the app flag says the network is
 * available; otherwise it shows the no-network toast and downloads nothing.
 */
package com.arcsoft.perfect365.ui;

import android.view.View;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.perfect365yi.R;

final class BuyClickListener implements View.OnClickListener
{
  final ShopListFragment shopFragment;
  ShopItem item;

  public BuyClickListener(ShopListFragment fragment , ShopItem item)
  {
    shopFragment = fragment;
    this.item = item;
  }

  public final void onClick(View v)
  {
    if(MakeupApp.isNetworkAvailable)
      shopFragment.startDownload(item);
    else
      shopFragment.activity.showToast(shopFragment.activity.getString(R.string.dialog_perfect365_no_net_sns_msg));
  }
}
