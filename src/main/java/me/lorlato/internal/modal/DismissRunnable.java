package me.lorlato.internal.modal;

final class DismissRunnable implements Runnable {
  final Notification2 notification;

  DismissRunnable(Notification2 notification) {
    this.notification = notification;
  }

  @Override
  public final void run() {
    notification.dismiss(false);
  }
}
