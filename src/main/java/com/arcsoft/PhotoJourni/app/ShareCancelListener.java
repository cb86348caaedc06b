package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.ActionClickListener;

/**
 * Cancelling the share dialog brings the browser's controls back.
 */
final class ShareCancelListener implements ActionClickListener {
  final PhotoViewer activity;

  ShareCancelListener(PhotoViewer activity) {
    this.activity = activity;
  }

  @Override
  public final void onActionClick() {
    activity.showControlsIfReady();
  }
}
