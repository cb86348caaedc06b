package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.ActionClickListener;

/**
 * Cancelling the download dialog drops the open that was to follow the download.
 */
final class LoadingCancelListener implements ActionClickListener {
  final PhotoViewer activity;

  LoadingCancelListener(PhotoViewer activity) {
    this.activity = activity;
  }

  @Override
  public final void onActionClick() {
    activity.resetNextAction();
  }
}
