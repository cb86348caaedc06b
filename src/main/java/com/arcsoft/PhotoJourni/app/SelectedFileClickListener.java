package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.view.View;

import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;

final class SelectedFileClickListener implements View.OnClickListener
{
    final ActivityHost selectedFile;
    final TaskManagerActivity activity;
    
    SelectedFileClickListener(final TaskManagerActivity activity, final ActivityHost selectedFile) {
        this.activity = activity;
        this.selectedFile = selectedFile;
    }
    
    @Override
    public final void onClick(final View view) {
        // A null or empty selection only shows a toast. the confirm dialog opens only when at
        // least one photo is selected.
        if (this.activity.selectedPhotos == null || this.activity.selectedPhotos.isEmpty()) {
            ToastUtil.showToast((Activity)this.selectedFile, "No file selected", 1);
        }
        else {
            TaskManagerActivity.showConfirmDialog(this.activity);
        }
    }
}
