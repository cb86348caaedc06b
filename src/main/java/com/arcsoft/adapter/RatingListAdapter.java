/*
 * Shows a list of ratings, each row giving the rater's name, a relative time and a star rating. A
 * RatingViewHolder kept in the row view's tag avoids repeated view lookups. The constructor stores
 * the given list itself, so changes to that list show after notifyDataSetChanged. getLastRatingId
 * reports the id of the last loaded rating.
 */
package com.arcsoft.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.arcsoft.perfect365makeupData.RatingData;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.DateUtils;

import java.util.ArrayList;

public final class RatingListAdapter extends BaseAdapter {

    Context context = null;
    private LayoutInflater inflater = null;

    ArrayList<RatingData> ratings = new ArrayList<RatingData>();

    public RatingListAdapter(Context context,
            ArrayList<RatingData> ratings) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.ratings = ratings;
    }

    /**
     * Returns Integer.MAX_VALUE for an empty list; otherwise it parses the last entry's id string,
     * and a non-numeric id throws NumberFormatException.
     */
    public final Integer getLastRatingId() {
        if (ratings.size() == 0 || ratings == null) {
            return Integer.MAX_VALUE;
        }
        return Integer.parseInt(ratings.get(ratings.size() - 1)
                .getRatingId());
    }

    @Override
    public final int getCount() {
        return ratings.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public final View getView(int position, View convertView,
            ViewGroup parent) {
        RatingViewHolder viewHolder = null;
        // A position beyond the list returns convertView unchanged, which may be null.
        if (position < ratings.size()) {
            if (convertView == null) {
                viewHolder = new RatingViewHolder(this);
                convertView = inflater.inflate(
                        R.layout.polling_user_rating_item, null);
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.user_rating_item_name);
                viewHolder.date = (TextView) convertView
                        .findViewById(R.id.user_rating_item_date);
                viewHolder.rating = (RatingBar) convertView
                        .findViewById(R.id.user_rating_item_rating);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RatingViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(ratings.get(position).getName());
            // DateUtils.timeAgo turns the stored date into relative text using the context.
            viewHolder.date.setText(DateUtils.timeAgo(ratings.get(position)
                    .getDate(),context));
            // The rating value is cast to float because RatingBar takes a float.
            viewHolder.rating.setRating((float)ratings.get(position).getRating());
        }
        return convertView;
    }
}
