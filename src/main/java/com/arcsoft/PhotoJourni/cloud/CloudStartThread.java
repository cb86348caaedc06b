/*
 * Background thread that asks CloudServiceClient to cancel the requests under owner.requestId.
 */
package com.arcsoft.PhotoJourni.cloud;

final class CloudStartThread extends Thread {
    final CloudManager owner;

    CloudStartThread(CloudManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        CloudServiceClient.getInstance().cancelRequests(owner.requestId);
    }
}
