package com.arcsoft.adapter;

import android.view.View;

/**
 * The download button of a hot style that is not on the device yet.
 */
final class BoxCloud implements View.OnClickListener {

    final HotStyleAdapter adapter;
    private final int position;
    private final HotStyleViewHolder holder;

    BoxCloud(HotStyleAdapter adapter, int position, HotStyleViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == this.holder.buyButton.getId()) {
            HotStyleAdapter.downloadStyle(this.adapter, this.position);
        }
    }
}
