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
        // The cache is emptied before the progress dialog closes. Message 16 then has the handler
        // show the size anew.
        CloudImageCache.getInstance().clear(CacheDatabase.getInstance());
        this.activity.dismissProgressDialog();
        this.activity.handler.sendEmptyMessage(16);
    }
}
