/*
 * Keeps the category tab strip in step with the style pager: selecting a page selects the matching
 * category by name and scrolls the strip so that tab, 100 dp wide, is in view.
 */
package com.arcsoft.perfect365;

import android.support.v4.view.ViewPager;

import com.arcsoft.tool.BitmapUtils;

final class StylePageChangeListener implements ViewPager.OnPageChangeListener {

	final DownloadStylesActivity activity;

	StylePageChangeListener(DownloadStylesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		// select this page
		int pageNo = position;
		// Page positions index MakeupApp.makeupItems directly, so the pager and that list must
		// share an order.
		String styleKey = MakeupApp.makeupItems.get(position).getName();
		this.activity.selectCategory(styleKey);

		// keep the selected tab visible in the scroll view
		int pageTransNo = BitmapUtils.dpToPx(this.activity, 100.0F);
		int pos = pageNo * pageTransNo;
		int currScrollX = this.activity.categoryScrollView.getScrollX();
		// Example with 100 dp = 200 px, screenWidth 1080 and scroll 0: page 6 gives pos 1200, past
		// 1080 + 0 - 200 = 880, so the strip scrolls to 1200 - 880 = 320 and the tab ends at the
		// right edge; a tab left of the current scroll is scrolled to its own start.
		if (pos > MakeupApp.screenWidth + currScrollX - pageTransNo) {
			pos = pos - (MakeupApp.screenWidth - pageTransNo);
			this.activity.categoryScrollView.smoothScrollTo(pos, 0);
		} else if (pos < currScrollX) {
			this.activity.categoryScrollView.smoothScrollTo(pos, 0);
		}

	}

}
