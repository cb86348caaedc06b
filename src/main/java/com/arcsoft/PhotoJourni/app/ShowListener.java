package com.arcsoft.PhotoJourni.app;

import android.content.Context;
import android.content.DialogInterface;

final class ShowListener
        implements DialogInterface.OnShowListener
{
    final Context context;
    final CloudBrowseFragment owner;

    ShowListener(CloudBrowseFragment paramCloudBrowseFragment, Context paramContext)
    {
        this.owner = paramCloudBrowseFragment;
        this.context = paramContext;
    }

    /**
     * Calls scheduleContextTask with the stored context each time the dialog is shown.
     */
    public final void onShow(DialogInterface paramDialogInterface)
    {
        CloudBrowseFragment.scheduleContextTask(this.owner, this.context);
    }
}
