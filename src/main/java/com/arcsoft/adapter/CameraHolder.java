/*
 * Bound to one row at construction, with its position and holder fixed; the adapter's
 * toggleStyleVisibility does the actual switching.
 */
package com.arcsoft.adapter;

import android.view.View;

/**
 * The show/hide switch of a downloaded hot style.
 */
final class CameraHolder implements View.OnClickListener {

    final HotStyleAdapter adapter;
    private final int position;
    private final HotStyleViewHolder holder;

    CameraHolder(HotStyleAdapter adapter, int position, HotStyleViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Clicks on any other view of the row are ignored, matched by view id.
        if (view.getId() == this.holder.container.getId()) {
            HotStyleAdapter.toggleStyleVisibility(this.adapter, this.position);
        }
    }
}
