/*
 * Runnable that cancels one notification by id through the notification manager of the owning
 * upload task's service, at whatever time it is posted and run.
 */
package com.arcsoft.PhotoJourni.service;

final class NotificationCancelTask implements Runnable {
    final int notificationId;
    final UploadTask owner;

	NotificationCancelTask(UploadTask uploadTask, int id) {
        owner = uploadTask;
        notificationId = id;
    }

    public final void run() {
        owner.service.notificationManager.cancel(notificationId);
    }
}
