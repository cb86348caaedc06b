/*
 * Click handler that removes the clicked view itself from the root layout, sets the drawer touch
 * mode to 2 and recycles the given bitmap if there is one.
 */
package com.arcsoft.PhotoJourni.app;

import android.graphics.Bitmap;
import android.view.View;

final class RecycleBitmapClickListener implements View.OnClickListener {
    final PhotoActivity activity;
    final Bitmap bitmap;

    RecycleBitmapClickListener(PhotoActivity a, Bitmap bmp) {
        this.activity = a;
        this.bitmap = bmp;
    }

    @Override
    public void onClick(View view) {
        activity.rootLayout.removeView(view);
        activity.menuDrawer.setTouchMode(2);
        // The view is removed before the bitmap is recycled, since a recycled bitmap can no longer
        // be drawn.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
