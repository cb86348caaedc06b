package com.arcsoft.mirror.ui;

import android.view.View;
import android.widget.Toast;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;

/**
 * Handles clicks on a frame item view.
 *
 */
final class ShareClickListener implements View.OnClickListener {
    /** A reference to the containing item view. */
    final FrameItemView view;
    
    /**
     * A ShareClickListener object.
     * @param view the containing view
     */
    ShareClickListener(final FrameItemView view) {
        this.view = view;
    }
    
    /**
     * {@inheritDoc}
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        // Offline, the click only shows a toast; the progress view stays hidden and the listener
        // is not called.
        if (!MakeupApp.isNetworkAvailable) {
            Toast.makeText(view.getContext(), 
                view.getContext().getString(R.string.dialog_perfect365_no_net_sns_msg),
                Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (null != view.listener) {
            // The progress widget is optional. The item is disabled to block repeat shares, and
            // the progress starts at 10.
            if (null != view.patternProgress) {
                view.setEnabled(false);
                view.patternProgress.setVisibility(View.VISIBLE);
                view.downloadButton.setVisibility(View.INVISIBLE);
                view.patternProgress.setProgress(10);
            }
            
            // The listener gets frameId, with or without a progress view.
            view.listener.onShare(view.frameId);
        }
    }
}
