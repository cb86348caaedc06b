/*
 * Opens TaskManagerActivity for a result under request code 20 with the slide animations, after
 * passing a label to com.flurry.android.a.a as the cache entry does.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Intent;
import android.view.View;

import com.arcsoft.PhotoJourni.AnimIds;

final class TaskManagerClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    TaskManagerClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        com.flurry.android.a.a("Sidebar - task");
        Intent intent = new Intent(this.activity, TaskManagerActivity.class);
        this.activity.startActivityForResult(intent, 20);
        this.activity.overridePendingTransition(AnimIds.slideInId, AnimIds.slideOutId);
    }
}
