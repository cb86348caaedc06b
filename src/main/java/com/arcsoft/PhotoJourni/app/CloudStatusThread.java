package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudImageCache;

final class CloudStatusThread extends Thread {
    private final SettingActivity activity;

    CloudStatusThread(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The table must exist before refreshCacheStatus reads it. Message 16 then hands control
        // to the handler.
        CloudImageCache.getInstance().createTable(CacheDatabase.getInstance());
        SettingActivity.refreshCacheStatus(this.activity);
        this.activity.handler.sendEmptyMessage(16);
    }
}
