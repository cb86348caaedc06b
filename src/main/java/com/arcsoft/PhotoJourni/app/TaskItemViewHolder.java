/*
 * Holds the child views of one task row, looked up once when TaskItemAdapter inflates the row and
 * kept in the row's tag so recycled rows skip the lookups; adapter is the adapter that made it.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class TaskItemViewHolder {
    ImageView actionButton;
    View bottomSpacer;
    RelativeLayout clearLayout;
    View divider;
    TextView emptyText;
    RelativeLayout errorLayout;
    TextView errorText;
    TextView headerText;
    ImageView iconImage;
    RelativeLayout itemLayout;
    TextView messageText;
    ProgressBar progressBar;
    TextView retryButton;
    TextView statusText;
    TextView titleText;
    final TaskItemAdapter adapter;

    public TaskItemViewHolder(TaskItemAdapter taskadapter2) {
        adapter = taskadapter2;
    }
}
