package com.arcsoft.perfect365;

import android.support.v4.view.ViewPager;

import com.arcsoft.adapter.RatingListAdapter;

/**
 * Each page change rebuilds the ratings list for the newly selected page and shows or hides the
 * filter controls depending on whether a search is active.
 */
public final class PollingPageChangeListener implements ViewPager.OnPageChangeListener {

	final PollingUserRatingsActivity activity;
	
	public PollingPageChangeListener(
			final PollingUserRatingsActivity candidate) {
		activity = candidate;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position,
			float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The activity's index is updated first, so every later step in this method works on the
		// new page.
		this.activity.currentIndex = position;
		String currentIndex = "mPhotoIndex" + this.activity.currentIndex;
		MakeupApp.checkFlagO();
		this.activity.reloadRatings();
		this.activity.showPage(this.activity.currentIndex);
		
		if (this.activity.searchActive) {
			// A queued search is shown instead of rebuilding the adapter from ratingsList.
			if (this.activity.pendingSearch) {
				this.activity.showSearchResults();
			} else {
				// ratingsList must hold an entry for every page index, or get() throws.
				this.activity.adapter = new RatingListAdapter(this.activity, this.activity.ratingsList.get(this.activity.currentIndex));			
				this.activity.listView.setAdapter(this.activity.adapter);
				this.activity.refreshListView();
				PollingUserRatingsActivity.scrollToTop(activity.listView);
			}
			// The filter controls stay hidden while a search is active.
			this.activity.filterController.setVisible(false);
		} else {
			this.activity.adapter = new RatingListAdapter(this.activity, this.activity.ratingsList.get(this.activity.currentIndex));
			this.activity.listView.setAdapter(this.activity.adapter);
			this.activity.refreshListView();
			PollingUserRatingsActivity.scrollToTop(activity.listView);
			// Outside search mode the filter controls are always made visible again.
			this.activity.filterController.setVisible(true);
		}

	}

}
