package com.arcsoft.widget;

/**
 * Checks the last pinch-mode step when the finger lifts, then marks the pinch handled.
 */
final class PinchUpTask implements Runnable {
  final TouchImageView imageView;

  PinchUpTask(TouchImageView view) {
    this.imageView = view;
  }

  @Override
  public final void run() {
    imageView.boundsPending = true;
    new TouchImageBoundsRunnable(imageView).run();
    imageView.pinchHandled = true;
    imageView.clearPinching();
  }
}
