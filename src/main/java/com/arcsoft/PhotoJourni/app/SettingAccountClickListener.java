/*
 * A tap on a cloud account row: with no bound folder (item null) it starts binding with itemId and
 * itemName, otherwise it offers to unbind using the folder's path.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

import com.arcsoft.PhotoJourni.cloud.FileInfo;

final class SettingAccountClickListener implements View.OnClickListener {
    private final FileInfo item;
    private final String itemId;
    private final String itemName;
    private final SettingActivity activity;

    SettingAccountClickListener(SettingActivity activity, FileInfo item, String itemId, String itemName) {
        this.activity = activity;
        this.item = item;
        this.itemId = itemId;
        this.itemName = itemName;
    }

    @Override
    public final void onClick(View v) {
        // item is fixed at construction, so a row built before binding keeps starting a bind until
        // it is rebuilt.
        if (this.item == null) {
            this.activity.startBindThird(this.itemId, this.itemName);
        } else {
            this.activity.showUnbindDialog(this.item.path);
        }
    }
}
