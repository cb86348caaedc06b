package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
    final PhotoActivity activity;

    ResetClickListener(PhotoActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View view) {
        // Moves the menu check back to the first entry, then opens or closes the drawer.
        activity.menuLayout.clearSelection();
        activity.menuDrawer.toggleMenu();
    }
}
