package com.arcsoft.PhotoJourni.app;

import android.content.Context;
import android.content.DialogInterface;

final class ShowListener
        implements DialogInterface.OnShowListener
{
    final Context context;
    final CloudBrowseFragment owner;

    ShowListener(CloudBrowseFragment cloudBrowseFragment, Context ctx)
    {
        this.owner = cloudBrowseFragment;
        this.context = ctx;
    }

    /**
     * Calls scheduleContextTask with the stored context each time the dialog is shown.
     */
    public final void onShow(DialogInterface dialog)
    {
        CloudBrowseFragment.scheduleContextTask(this.owner, this.context);
    }
}
