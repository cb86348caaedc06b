package com.arcsoft.perfect365;

import android.support.v4.view.ViewPager;

import com.arcsoft.adapter.RatingListAdapter;

/**
 * Each page change rebuilds the ratings list for the newly selected page and turns pull-to-refresh
 * off or on depending on whether a search is active.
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
		this.activity.photoIndex = position;
		String currentIndex = "mPhotoIndex" + this.activity.photoIndex;
		MakeupApp.checkFlagO();
		this.activity.updateRatingDisplay();
		this.activity.updatePageIndicator(this.activity.photoIndex);
		
		if (this.activity.searchMode) {
			// A queued search is shown instead of rebuilding the adapter from pollUsersLists.
			if (this.activity.searchPending) {
				this.activity.performSearch();
			} else {
				// pollUsersLists must hold an entry for every page index, or get() throws.
				this.activity.ratingAdapter = new RatingListAdapter(this.activity, this.activity.pollUsersLists.get(this.activity.photoIndex));			
				this.activity.ratingListView.setAdapter(this.activity.ratingAdapter);
				this.activity.updateEmptyState();
				PollingUserRatingsActivity.setListViewHeight(activity.ratingListView);
			}
			// Pull-to-refresh stays off while a search is active.
			this.activity.pullRefreshScrollView.setRefreshEnabled(false);
		} else {
			this.activity.ratingAdapter = new RatingListAdapter(this.activity, this.activity.pollUsersLists.get(this.activity.photoIndex));
			this.activity.ratingListView.setAdapter(this.activity.ratingAdapter);
			this.activity.updateEmptyState();
			PollingUserRatingsActivity.setListViewHeight(activity.ratingListView);
			// Outside search mode pull-to-refresh is always turned on again.
			this.activity.pullRefreshScrollView.setRefreshEnabled(true);
		}

	}

}
