/*
 * A Runnable that, when run, cancels the notification with the stored id through the owning
 * download task's service notification manager.
 */
package com.arcsoft.PhotoJourni.service;

final class NotificationCanceller implements Runnable {
    final DownloadTask owner;
    final int notificationId;

    NotificationCanceller(DownloadTask downloadTask1, int i) {
        owner = downloadTask1;
        notificationId = i;
    }

    @Override
    public final void run() {
        owner.service.notificationManager.cancel(this.notificationId);
    }
}
