/*
 * Holds one settings row's cloud options, folder and name alongside the activity.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.CloudOptions;
import com.arcsoft.PhotoJourni.cloud.FileInfo;

final class ItemHolder {
    CloudOptions item;
    FileInfo album;
    String name;
    final SettingActivity activity;

    private ItemHolder(SettingActivity activity) {
        this.activity = activity;
    }

    /* synthetic */ ItemHolder(SettingActivity settingActivity, byte b) {
        // The byte argument is ignored; this constructor only forwards to the private one.
        this(settingActivity);
    }
}
