/*
 * Handles clicks on a pattern's share button. With a network, it reports the pattern's category to
 * the download listener; if a progress bar exists, it first disables the view and shows progress.
 * Without a network, it shows a short toast instead.
 */
package com.arcsoft.mirror.ui;

import android.view.View;
import android.widget.Toast;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;

final class PatternSnsClickListener implements View.OnClickListener{
	final PatternView patternView ;

	PatternSnsClickListener(final PatternView patternView) {
		this.patternView = patternView ;
	}

	// Occurs when a view is clicked.
	public final void onClick(final View v) {
		if (MakeupApp.isNetworkAvailable)
		{
			// Show the progress and notify the listener.
			if(patternView.downloadListener != null) {
				if (patternView.progress != null) {
					patternView.setEnabled(false) ;
					patternView.progress.setVisibility(View.VISIBLE) ;
					patternView.downloadButton.setVisibility(View.INVISIBLE) ;
					patternView.progress.setProgress(10) ;
				}
				// This call is made even when no progress bar exists, and in that case the view
				// stays enabled.
				patternView.downloadListener.onSnsShare(patternView.category);
			}
		}
		else
			Toast.makeText(patternView.getContext(), patternView.getContext().getString(R.string.dialog_perfect365_no_net_sns_msg), Toast.LENGTH_SHORT).show();
	}
}
