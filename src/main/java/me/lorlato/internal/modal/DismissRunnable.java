/*
 * Runnable that dismisses a NotificationBar, passing false to its dismiss method.
 */
package me.lorlato.internal.modal;

final class DismissRunnable implements Runnable {
  final NotificationBar notification;

  DismissRunnable(NotificationBar notification) {
    this.notification = notification;
  }

  @Override
  public final void run() {
    notification.dismiss(false);
  }
}
