/*
 * Keeps the fragment's banner position and indicator dots in step with the banner pager by mapping
 * each selected page to a banner index and redrawing the dots.
 */
package com.arcsoft.perfect365.ui;

import android.support.v4.view.ViewPager;

public final class BannerPageChangeListener implements ViewPager.OnPageChangeListener   
{
  final ShopListFragment shopFragment;
  
  public BannerPageChangeListener(ShopListFragment shopFragment)
  {
    this.shopFragment = shopFragment;
  }

  public final void onPageScrollStateChanged(int arg0)
  {      
  }

  public final void onPageScrolled(int arg0, float arg1, int arg2)
  {      
  }

  public final void onPageSelected(int arg0)
  { 
     if(shopFragment.bannerUrls.size() == 0)
     { 
       shopFragment.currentBannerIndex = 0;
     } 
     else 
     { 
         // The looping pager can report positions past the list end, so the position is reduced
         // modulo the count; with 3 banners, page 7 gives index 1. The empty check above avoids a
         // division by zero.
         shopFragment.currentBannerIndex = arg0 % shopFragment.bannerUrls.size();
     } 
     shopFragment.updateIndicators();
  }
}
