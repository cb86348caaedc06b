/*
 * Click handler for an overlay layer. It opens LoginActivity with show_current_layer set to 2,
 * then removes the layer from the root layout and sets the drawer touch mode to 2.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

final class LoginLayerClickListener implements View.OnClickListener {
    final PhotoActivity activity;
    final RelativeLayout layout;

    LoginLayerClickListener(PhotoActivity a, RelativeLayout relativeLayout) {
        this.activity = a;
        this.layout = relativeLayout;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("show_current_layer", 2);
        activity.startActivity(intent);
        activity.rootLayout.removeView(layout);
        activity.menuDrawer.setTouchMode(2);
    }
}
