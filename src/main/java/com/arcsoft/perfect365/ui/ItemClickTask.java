/*
 * Sends a single click event to the server on a background thread; the first argument is the event
 * key and the second the value, and a value of "-1" (any case) sends nothing.
 */
package com.arcsoft.perfect365.ui;

import android.os.AsyncTask;

public final class ItemClickTask extends AsyncTask
{
  final ShopListFragment shopFragment;
  
  public ItemClickTask(ShopListFragment fragment)
  {
    shopFragment = fragment;
  }
  protected final Object doInBackground(Object[] arg0)
  {
    String eventKey = (String)arg0[0];
    String eventValue = (String)arg0[1];
    if(!"-1".equalsIgnoreCase(eventValue))
    {
      shopFragment.requestShopData(eventKey, eventValue);
    }
  return null;
  }
}
