package com.arcsoft.widget;

/**
 * Reports one accepted drag step to the pair checker off the UI thread, then frees the view for the
 * next step.
 */
final class DragMoveTask implements Runnable {
  final TouchImageView imageView;

  DragMoveTask(TouchImageView view) {
    this.imageView = view;
  }

  @Override
  public final void run() {
    imageView.updatePending = true;
    new TouchImageUpdateRunnable(imageView).run();
    imageView.dragHandled = true;
    imageView.clearDragging();
  }
}
