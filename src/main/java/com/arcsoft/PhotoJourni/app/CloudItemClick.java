/*
 * On a row tap, closes the owner's dialog if it is showing, then opens the bind activity with that
 * row's appKey and secret.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.PhotoJourni.cloud.CloudOptions;

final class CloudItemClick implements AdapterView.OnItemClickListener {
    final ShareFragment owner;

    CloudItemClick(ShareFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.owner.dialog != null && this.owner.dialog.isShowing()) {
            this.owner.dialog.dismiss();
        }
        // The tapped position indexes owner.accounts directly, so the list rows must stay in the
        // same order as accounts.
        this.owner.openBindActivity(this.owner.accounts.get(position).appKey, this.owner.accounts.get(position).secret);
    }
}
