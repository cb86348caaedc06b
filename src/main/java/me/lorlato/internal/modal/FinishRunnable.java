/*
 * Runnable that finishes a NotificationBar and then runs its finished callback.
 */
package me.lorlato.internal.modal;

import me.lorlato.sdk.NotificationListener;

final class FinishRunnable implements Runnable {
  final NotificationBar notification;

  FinishRunnable(NotificationBar notification) {
    this.notification = notification;
  }

  @Override
  public final void run() {
    // finish() runs before finishedCallback, so the callback runs after the bar has finished.
    notification.finish();
    if (notification.listener != null) {
      NotificationListener sdkUnit = notification.listener;
      NotificationBar notification = this.notification;
    }
    // finishedCallback is called unconditionally, so it must be set before this runnable runs.
    notification.finishedCallback.run();
  }
}
