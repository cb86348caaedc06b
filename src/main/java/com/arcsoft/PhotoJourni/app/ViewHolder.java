/*
 * Holds the child views of one task list row, so TaskListAdapter looks them up once per inflated
 * view and finds them again through the view's tag.
 */
package com.arcsoft.PhotoJourni.app;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ViewHolder
{
    final TaskListAdapter adapter;
    ImageView checkMark;
    ImageView arrow;
    ImageView icon;
    TextView title;
    TextView subtitle;
    TextView status;
    ProgressBar progressBar;
    TextView sizeText;
    
    public ViewHolder(final TaskListAdapter adapter) {
        this.adapter = adapter;
    }
}
