/*
 * Resend handler for one polling row. It calls downloadPhoto with the stored position, which
 * either opens the share screen at once or downloads the image first.
 */
package com.arcsoft.adapter;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

    private int position;
    final PollingListAdapter adapter;

    RetryClickListener(PollingListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // download the polling photo again.
        adapter.downloadPhoto(position);
    }
}
