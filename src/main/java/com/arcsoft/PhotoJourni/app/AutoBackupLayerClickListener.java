/*
 * Click handler for an overlay layer. It opens AutoBackupActivity, then removes the layer from the
 * activity's root layout and sets the menu drawer's touch mode to 2.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

final class AutoBackupLayerClickListener implements View.OnClickListener {
    final PhotoActivity activity;
    /**
     * The overlay taken out on click; it must be a child of activity.rootLayout for the removal to
     * have an effect.
     */
    final RelativeLayout layout;

    AutoBackupLayerClickListener(PhotoActivity a, RelativeLayout relativeLayout) {
        this.activity = a;
        this.layout = relativeLayout;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AutoBackupActivity.class);
        activity.startActivity(intent);
        activity.rootLayout.removeView(layout);
        activity.menuDrawer.setTouchMode(2);
    }
}
