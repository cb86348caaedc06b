/*
 * Tapping a tab stores its index as currentCategoryIndex and moves the view pager to that page,
 * the reverse of the pager listener.
 */
package com.arcsoft.perfect365;

import com.arcsoft.perfect365.ui.OnIndexChangeListener;

/**
 * 商店Tab切换监听
 */
final class ShopTabListener implements OnIndexChangeListener {

	final ShopActivity activity;
	
	ShopTabListener(final ShopActivity activity){
		
		this.activity = activity;
	}
	
	@Override
	public void onIndexChanged(final int index) {
		activity.currentCategoryIndex = index;
		activity.viewPager.setCurrentItem(activity.currentCategoryIndex);
	}
}
