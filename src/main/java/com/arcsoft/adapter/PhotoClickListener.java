/*
 * Opens PollingUserRatingsActivity for one photo of a polling row. On tap it hides the row's new
 * badge and calls resetFinished on the polling item. It then passes the polling id, the tapped
 * photo's index and the row's whole photo list as intent extras.
 */
package com.arcsoft.adapter;

import android.content.Intent;
import android.view.View;

import com.arcsoft.perfect365.PollingUserRatingsActivity;
import com.arcsoft.perfect365makeupData.PollingPhotoData;

import java.util.ArrayList;

public final class PhotoClickListener implements
        android.view.View.OnClickListener {

    final PollingListAdapter adapter;
    PollingViewHolder holder;
    int itemPosition;
    int photoIndex;
    ArrayList<PollingPhotoData> photos;

    public PhotoClickListener(PollingListAdapter adapter,
            PollingViewHolder holder, int itemPosition,
            ArrayList photos, int photoIndex) {
        this.adapter = adapter;
        this.holder = holder;
        this.itemPosition = itemPosition;
        this.photos = photos;
        this.photoIndex = photoIndex;
    }

    @Override
    public final void onClick(View v) {
        holder.newBadge.setVisibility(View.GONE);
        // Hiding the view alone would be undone on the next getView, which sets the badge from
        // isFinished, so the item itself is updated here too.
        adapter.pollingItems.get(itemPosition).resetFinished();
        Intent intent = new Intent();
        intent.setClass(this.adapter.activity,
                PollingUserRatingsActivity.class);
        // The polling id is stored as a string and sent as an int; a non-numeric id makes parseInt
        // throw NumberFormatException.
        intent.putExtra("pollingId",
                Integer.parseInt(adapter.pollingItems.get(
                        itemPosition).getPollingId()));
        intent.putExtra("photoIndex", photoIndex);
        intent.putParcelableArrayListExtra("photoDataList", photos);
        adapter.activity.startActivity(intent);
    }
}
