/*
 * Holds the child views of one auto-backup row, so the adapter can reuse a recycled row without
 * looking up its views again. The adapter fills every field when it inflates the row.
 */
package com.arcsoft.PhotoJourni.app;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ItemViewHolder
{
    final AutoBackupAdapter adapter;
    ImageView thumbnail;
    TextView titleView;
    TextView subtitleView;
    TextView statusView;
    TextView sizeView;
    ImageView checkIcon;
    ImageView cloudIcon;
    ProgressBar progressBar;

    public ItemViewHolder(AutoBackupAdapter autoBackupAdapter)
    {
        this.adapter = autoBackupAdapter;
    }
};
