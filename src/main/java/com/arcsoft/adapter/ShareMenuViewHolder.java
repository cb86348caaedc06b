/*
 * Caches a share menu row's icon and label views, so ShareMenuAdapter finds them only once per
 * inflated row.
 */
package com.arcsoft.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ShareMenuViewHolder {

    final ShareMenuAdapter adapter;

    ShareMenuViewHolder(ShareMenuAdapter adateper) {
        this.adapter = adateper;
    }

    ImageView icon;
    TextView label;
}
