/*
 * Click handler that removes a given overlay layer from the activity's root layout and then sets
 * the menu drawer's touch mode to 2.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;
import android.widget.RelativeLayout;

final class RemoveLayerClickListener implements View.OnClickListener {
    final PhotoActivity activity;
    final RelativeLayout layout;

    RemoveLayerClickListener(PhotoActivity a, RelativeLayout relativeLayout) {
        this.activity = a;
        this.layout = relativeLayout;
    }

    @Override
    public void onClick(View view) {
        activity.rootLayout.removeView(layout);
        activity.menuDrawer.setTouchMode(2);
    }
}
