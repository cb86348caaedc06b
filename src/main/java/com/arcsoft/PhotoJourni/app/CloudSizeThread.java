/*
 * Works out the total size of the cloud image cache off the UI thread and hands it to the settings
 * handler as message 18, with the size boxed as a Long in obj.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudImageCache;

final class CloudSizeThread extends Thread {
    private final SettingActivity activity;

    CloudSizeThread(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        long size = CloudImageCache.getInstance().getTotalSize(CacheDatabase.getInstance());
        this.activity.handler.sendMessage(this.activity.handler.obtainMessage(18, Long.valueOf(size)));
    }
}
