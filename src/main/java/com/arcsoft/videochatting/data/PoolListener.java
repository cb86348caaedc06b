/*
 * Gets per-download status changes and the signal that a bind attempt ended.
 */
package com.arcsoft.videochatting.data;

public interface PoolListener {
    public abstract void onStatusChanged(int status, int index);

    public abstract void onPoolReady();
}
