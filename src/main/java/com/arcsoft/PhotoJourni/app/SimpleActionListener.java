/*
 * Confirming the dialog opens the transfer screen through the fragment; the negative and neutral
 * buttons do nothing.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class SimpleActionListener
        implements DialogCallback
{
    final CloudBrowseFragment owner;

    SimpleActionListener(CloudBrowseFragment cloudBrowseFragment)
    {
        this.owner = cloudBrowseFragment;
    }

    public final void onPositive()
    {
        CloudBrowseFragment.openTransferScreen(this.owner);
    }

    public final void onNegative()
    {
    }

    public final void onNeutral()
    {
    }
}
