/*
 * Caches one rating row's name, date and rating widgets, so RatingListAdapter looks them up only
 * when the row is first inflated.
 */
package com.arcsoft.adapter;

import android.widget.RatingBar;
import android.widget.TextView;

public final class RatingViewHolder {
    final RatingListAdapter adapter;

    public RatingViewHolder(RatingListAdapter adapter) {
        this.adapter = adapter;
    }
    
    public TextView name;
    public TextView date;
    public RatingBar rating;

}
