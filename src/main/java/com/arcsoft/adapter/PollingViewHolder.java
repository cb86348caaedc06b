/*
 * Holds the widget references of one polling row, looked up once when PollingListAdapter inflates
 * the row and reused through the view's tag. The two LinearLayouts receive the thumbnails, up to
 * three in the first and the rest in the second.
 */
package com.arcsoft.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PollingViewHolder {

    final PollingListAdapter adapter;

    public PollingViewHolder(PollingListAdapter adapter) {
        this.adapter = adapter;
    }

    public TextView title;
    public TextView count;
    public TextView date;
    public ImageView deleteButton;
    public ImageView resendButton;
    public ImageView newBadge;
    public LinearLayout showRowOne;
    public LinearLayout showRowTwo;
}
