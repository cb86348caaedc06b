/*
 * Turns the shop-item request result into a message for the fragment's refresh handler: what 0
 * when a response body arrived and what 1 when it is blank, so list rebuilding and UI work happen
 * on the handler's thread.
 */
package com.arcsoft.perfect365.ui;

import com.arcsoft.httpclient.HttpCallback;
import com.arcsoft.tool.BitmapUtils;

final class NetworkCheckCallback implements HttpCallback
{
  final ShopListFragment shopFragment;
  
  NetworkCheckCallback(ShopListFragment fragment)
  {
    shopFragment = fragment;
  }
  
  @Override
  public final void onResponse(String result)
  {
    if(BitmapUtils.isBlank(result))
    {
      shopFragment.refreshHandler.sendEmptyMessage(1);
    }
    else
      shopFragment.refreshHandler.sendEmptyMessage(0);
  }
}
