package com.arcsoft.perfect365;

import android.view.View;

import com.arcsoft.adapter.RatingListAdapter;

/**
 * Clears the search filter and shows the full rating list of the selected photo again.
 */
public final class ClearSearchClickListener
    implements android.view.View.OnClickListener
{

    final PollingUserRatingsActivity activity;

    public ClearSearchClickListener(PollingUserRatingsActivity pollinguserratingsactivity)
    {
        this.activity = pollinguserratingsactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.searchEdit.setText("");
        // A new adapter over the unfiltered per-photo list replaces the filtered one. searchPending
        // is reset only after the view is rebuilt.
        activity.ratingAdapter = new RatingListAdapter(activity, activity.pollUsersLists.get(activity.photoIndex));
        activity.ratingListView.setAdapter(activity.ratingAdapter);
        activity.updateEmptyState();
        PollingUserRatingsActivity.setListViewHeight(activity.ratingListView);
        activity.searchPending = false;
    }
}
