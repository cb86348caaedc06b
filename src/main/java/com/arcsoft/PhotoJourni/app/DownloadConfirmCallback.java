/*
 * Dialog callback whose positive button opens the bind screen with the two stored strings; the
 * neutral and negative buttons do nothing.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class DownloadConfirmCallback implements DialogCallback
{
    final String second;
    final String first;
    final TaskManagerActivity activity;
    
    DownloadConfirmCallback(final TaskManagerActivity activity, final String first, final String second) {
        this.activity = activity;
        this.first = first;
        this.second = second;
    }
    
    @Override
    public final void onPositive() {
        // The strings are forwarded in constructor order, first then second, together with the
        // fixed value 24.
        TaskManagerActivity.startBindActivity(this.activity, this.first, this.second, 24);
    }
    
    @Override
    public final void onNeutral() {
    }
    
    @Override
    public final void onNegative() {
    }
}
