/*
 * Caches one info row's title, subtitle and divider views, so InfoListAdapter avoids findViewById
 * on recycled rows.
 */
package com.arcsoft.PhotoJourni.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class InfoViewHolder {
    public ImageView imageView;
    public TextView subtitleView;
    public TextView titleView;
    final InfoListView infoList;

    InfoViewHolder(InfoListView view) {
        this.infoList = view;
    }
}
