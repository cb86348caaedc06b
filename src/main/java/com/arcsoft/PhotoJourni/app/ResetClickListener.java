package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
    final PhotoActivity activity;

    ResetClickListener(PhotoActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View view) {
        // Opens or closes the drawer; its check stays on the entry whose list shows.
        activity.menuDrawer.toggleMenu();
    }
}
