/*
 * Click listener whose only step hands the click to the activity's showSourcesPopup.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    final PhotoActivity activity;

    ToggleClickListener(PhotoActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View view) {
        // Opens the folder popup under the title.
        activity.showSourcesPopup();
    }
}
