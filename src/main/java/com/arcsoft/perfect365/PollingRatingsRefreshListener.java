/*
 * Routes refresh gestures on the ratings screen to the activity's loaders, based on
 * MakeupApp.isNetworkAvailable. onRefreshStart calls loadPhotoRatings, and onRefreshEnd calls
 * loadRatings. When offline, either callback stops the refresh indicator itself and shows a
 * no-network toast.
 */
package com.arcsoft.perfect365;

import android.widget.Toast;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.widget.RefreshStateListener;

final class PollingRatingsRefreshListener
    implements RefreshStateListener
{

    final PollingUserRatingsActivity activity;

    PollingRatingsRefreshListener(PollingUserRatingsActivity pollinguserratingsactivity)
    {
        this.activity = pollinguserratingsactivity;
    }

    @Override
    public final void onRefreshStart()
    {
        // This reads the flag as cached; unlike PollingListRefreshListener, it does not refresh
        // the network state first.
        if(MakeupApp.isNetworkAvailable)
        {
            activity.loadPhotoRatings();
            return;
        } else
        {
            // The indicator must be released here, because no handler message will arrive to end
            // it.
            activity.pullRefreshScrollView.onRefreshComplete();
            Toast.makeText(activity, activity.getString(R.string.dialog_perfect365_no_net_sns_msg), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public final void onRefreshEnd()
    {
        // 这里是下拉刷新的功能
        if(MakeupApp.isNetworkAvailable) {
            activity.loadRatings();
        } else {
            activity.pullRefreshScrollView.onRefreshComplete();
            Toast.makeText(activity, activity.getString(R.string.dialog_perfect365_no_net_sns_msg), Toast.LENGTH_SHORT).show();
        }
    }
}
