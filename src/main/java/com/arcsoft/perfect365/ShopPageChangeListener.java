/*
 * Keeps the shop's category tabs in step with the pager. When a page is selected, its index
 * becomes currentCategoryIndex and the matching tab is selected. Scroll-state and scroll-offset
 * events are ignored.
 */
package com.arcsoft.perfect365;

import android.support.v4.view.ViewPager;

/**
 * 页面切换监听
 */
public final class ShopPageChangeListener implements ViewPager.OnPageChangeListener {

	final ShopActivity activity;
	
	public ShopPageChangeListener(final ShopActivity activity){

		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(final int arg0) {
	}

	@Override
	public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
	}

	@Override
	public void onPageSelected(final int arg0) {
		activity.currentCategoryIndex = arg0;
		activity.titleTable.selectTab(activity.currentCategoryIndex);
	}
}
