/*
 * Dialog callback for a share choice. The positive button calls shareItem with the stored action
 * code, the negative button clears the list's checked items, and neutral does nothing.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class ExecuteListener
        implements DialogCallback
{
    final int action;
    final CloudBrowseFragment owner;

    ExecuteListener(CloudBrowseFragment cloudBrowseFragment, int actionCode)
    {
        this.owner = cloudBrowseFragment;
        this.action = actionCode;
    }

    public final void onNegative()
    {
        if (this.owner.listView != null)
            this.owner.listView.clearChoices();
    }

    public final void onNeutral()
    {
    }

    public final void onPositive()
    {
        this.owner.shareItem(this.action);
    }
}
