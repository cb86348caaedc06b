/*
 * Starts a poll-list load when the refresh widget fires and network is reported available.
 * onRefreshStart sends "1", which loads older polls after the last shown id, and onRefreshEnd
 * sends "0", which reloads the newest page. When offline, each callback stops the refresh
 * indicator and shows a no-network toast instead.
 */
package com.arcsoft.perfect365;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.widget.RefreshStateListener;

final class PollingListRefreshListener implements RefreshStateListener {

        final PollingListMainListActivity activity;


        PollingListRefreshListener(PollingListMainListActivity pollinglistmainlistactivity)
        {

          activity = pollinglistmainlistactivity;
        }

        @Override
        public final void onRefreshStart()
        {
            int i = 1;
            // The network state is refreshed first so that MakeupApp.isNetworkAvailable is current
            // when it is read below.
            activity.updateNetworkState();
            //上拉刷新的代码
            if(MakeupApp.isNetworkAvailable){
                    // The activity is passed both as the owner and as the Context. The built
                    // string is just "1".
                    new PollingListLoadTask(activity, activity).execute(new String[]{
                                new StringBuilder(String.valueOf(i)).toString()
                    });
            } else {
                    // The refresh must be completed here, because no task will run to end it.
                    activity.pullRefreshList.onRefreshComplete();
                    activity.showToast(activity.getString(R.string.dialog_perfect365_no_net_sns_msg));
            }
        }

        @Override
        public void onRefreshEnd() {
            int i = 0;
            activity.updateNetworkState();
            //下拉刷新的代码
            if(MakeupApp.isNetworkAvailable){
                    new PollingListLoadTask(activity, activity).execute(new String[]{
                                new StringBuilder(String.valueOf(i)).toString()
                    });
            } else {
                    activity.pullRefreshList.onRefreshComplete();
                    activity.showToast(activity.getString(R.string.dialog_perfect365_no_net_sns_msg));
            }
        }
    }
