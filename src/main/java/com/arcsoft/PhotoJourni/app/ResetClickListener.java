package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
    final PhotoActivity activity;

    ResetClickListener(PhotoActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View view) {
        // Closes the menu layout first, then resets the menu drawer.
        activity.menuLayout.close();
        activity.menuDrawer.reset();
    }
}
