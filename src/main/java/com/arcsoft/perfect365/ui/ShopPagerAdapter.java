/*
 * Builds one ShopListFragment for each category string up front, each given the activity and its
 * category, and keeps them in category order. The pager reads them by position. refresh reloads
 * only the first fragment, while item changes and purchases are passed to every fragment.
 */
package com.arcsoft.perfect365.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.arcsoft.perfect365.ShopActivity;
import com.arcsoft.perfect365makeupData.ShopItem;

import java.util.ArrayList;

/**
 * One ShopListFragment a shop category, in the order of the categories.
 */
public class ShopPagerAdapter extends FragmentPagerAdapter
{
  /**
   * Filled once in the constructor, so its size and order match the categories array, and getItem
   * and getCount both read from it.
   */
  final ArrayList<ShopListFragment> fragments = new ArrayList<ShopListFragment>();

  public ShopPagerAdapter(FragmentManager manager, ShopActivity activity, String[] categories)
  {
    super(manager);
    for (String category : categories)
    {
      ShopListFragment fragment = new ShopListFragment();
      fragment.setup(activity, category);
      fragments.add(fragment);
    }
  }

  @Override
  public Fragment getItem(int position)
  {
    return fragments.get(position);
  }

  @Override
  public int getCount()
  {
    return fragments.size();
  }

  /** Asks the server for the shop items again. */
  public void refresh()
  {
    // An empty category list leaves nothing to reload, so nothing happens.
    if (!fragments.isEmpty())
      fragments.get(0).loadShop();
  }

  /** A download of the item changed. */
  public void refreshItem(ShopItem item)
  {
    // Every page gets the change, since the same item may be listed in more than one category.
    for (ShopListFragment fragment : fragments)
      fragment.updateItemState(item);
  }

  public void onItemPurchased(ShopItem item)
  {
    for (ShopListFragment fragment : fragments)
      fragment.updateItemButton(item);
  }
}
