/*
 * Click handler that opens TaskManagerActivity. If no matching activity exists, the
 * ActivityNotFoundException is caught and the click is dropped without a message.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

final class OpenTaskManagerListener implements View.OnClickListener {
    final PhotoActivity activity;

    OpenTaskManagerListener(PhotoActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(activity, TaskManagerActivity.class);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
