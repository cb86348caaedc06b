package com.arcsoft.PhotoJourni.service;

/**
 * Cancels one notification by id through the owning service's NotificationManager.
 */
final class NotificationCancelTask implements Runnable {
    final int notificationId;
    final UploadTask owner;

	NotificationCancelTask(UploadTask uploadtask, int i) {
        owner = uploadtask;
        notificationId = i;
    }

    public final void run() {
        owner.service.notificationManager.cancel(notificationId);
    }
}
