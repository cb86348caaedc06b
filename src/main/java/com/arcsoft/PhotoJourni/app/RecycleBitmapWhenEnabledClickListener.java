package com.arcsoft.PhotoJourni.app;

import android.graphics.Bitmap;
import android.view.View;

final class RecycleBitmapWhenEnabledClickListener implements View.OnClickListener {
    final PhotoActivity activity;
    final Bitmap bitmap;

    RecycleBitmapWhenEnabledClickListener(PhotoActivity a, Bitmap bmp) {
        this.activity = a;
        this.bitmap = bmp;
    }

    @Override
    public void onClick(View view) {
        // Does nothing unless reloadPending is set; then it opens the folder popup, removes the
        // view and frees the bitmap.
        if (activity.reloadPending) {
            activity.showSourcesPopup();
            activity.rootLayout.removeView(view);
            activity.menuDrawer.setTouchMode(2);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
