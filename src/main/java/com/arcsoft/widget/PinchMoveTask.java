package com.arcsoft.widget;

/**
 * Checks one pinch-mode move step off the UI thread, then frees the view for the next step.
 */
final class PinchMoveTask implements Runnable {
  final TouchImageView imageView;

  PinchMoveTask(TouchImageView view) {
    this.imageView = view;
  }

  @Override
  public final void run() {
    imageView.checkState = 1;
    imageView.boundsPending = true;
    new TouchImageConditionalRunnable(imageView).run();
    imageView.clearPinching();
  }
}
