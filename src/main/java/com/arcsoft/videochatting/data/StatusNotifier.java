/*
 * Runnable posted by DataPool to report one download's status, 0 for success or 1 for failure,
 * with the task id as index.
 */
package com.arcsoft.videochatting.data;

public final class StatusNotifier implements Runnable {
    final DataPool owner;

    private int index;
    private int status;

    public StatusNotifier(DataPool host, int status, int index) {
        owner = host;

        this.index = index;
        this.status = status;
    }

    public final void run() {
        // The listener is read when this runs, so a listener cleared by unbind in between gets
        // nothing.
        if (owner.poolListener != null)
            owner.poolListener.onStatusChanged(status, index);
    }
}
