/*
 * Runnable that records how a notification ended and then hands it to the tracker. If the bar was
 * clicked, it tracks a notification_click event and runs the tracker's click handling. Otherwise
 * it tracks a notification_dismiss event and runs the dismiss handling. onNotificationHandled runs
 * last in both cases.
 */
package me.lorlato.internal.modal;

import android.content.Context;

final class NotificationClickRunnable implements Runnable {
  final NotificationTracker tracker;
  final NotificationBar notification;
  final Context context;
  final boolean clicked;

  NotificationClickRunnable(NotificationTracker tracker, NotificationBar notification, Context
      context, boolean clicked) {
    this.tracker = tracker;
    this.notification = notification;
    this.context = context;
    this.clicked = clicked;
  }

  @Override
  public final void run() {
    // The branch depends on the bar's wasClicked at run time, not on the clicked value passed to
    // the constructor.
    if (notification.wasClicked) {
      // Each event carries shownAt as its start time and the current time as its end time.
      tracker
          .trackEvent("notification_click", Long.valueOf(tracker.shownAt), Long.valueOf(System.currentTimeMillis()),
              tracker.eventData());
      tracker.handleClick(context);
    } else {
      tracker
          .trackEvent("notification_dismiss", Long.valueOf(tracker.shownAt), Long.valueOf(System.currentTimeMillis()),
              tracker.eventData());
      tracker.handleDismiss();
    }
    tracker.onNotificationHandled();
  }
}
