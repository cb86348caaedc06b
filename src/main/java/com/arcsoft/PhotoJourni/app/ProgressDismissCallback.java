/*
 * Action-click listener set as the cancel listener of the 109 dialog; onActionClick does nothing,
 * so cancelling runs no extra code.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.ActionClickListener;

final class ProgressDismissCallback implements ActionClickListener {
    private final CloudMessageHandler handler;

    ProgressDismissCallback(CloudMessageHandler cloudMessageHandler) {
        this.handler = cloudMessageHandler;
    }

    @Override
    public final void onActionClick() {
    }
}
