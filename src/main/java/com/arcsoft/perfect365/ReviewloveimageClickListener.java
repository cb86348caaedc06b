/*
 * Toggles the love mark on the image shown in NewReviewloveimage, using isLoved to choose between
 * marking and unmarking. The love button is refreshed either way.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class ReviewloveimageClickListener implements View.OnClickListener  {
	
	final NewReviewloveimage activity;
	
	ReviewloveimageClickListener(NewReviewloveimage activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (!activity.isLoved) {
			activity.markLoved(activity.currentImage);
			activity.updateLoveButton();
		} else {
			activity.unmarkLoved(activity.currentImage);
			activity.updateLoveButton();
		}
	}
}
