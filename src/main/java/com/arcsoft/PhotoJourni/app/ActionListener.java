/*
 * Handles the buttons of an action dialog opened from the cloud browse fragment. Each of the three
 * buttons first closes the owner's menu drawer if it exists. Only the positive button goes
 * further: it sends the dialog's input text to the owner's rename or folder-creation call, chosen
 * by the stored action id.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.ui.ActionDialog;
import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class ActionListener
        implements DialogCallback
{
    /**
     * Action id compared against IdRes.action_rename and IdRes.action_new_folder. With any other
     * id, the positive button only closes the drawer.
     */
    final int action;
    final ActionDialog dialog;
    final CloudBrowseFragment owner;
    /**
     * Passed as the third argument of renameItem. Folder creation does not use it.
     */
    final int value;

    ActionListener(CloudBrowseFragment cloudBrowseFragment, int actionCode, ActionDialog actionDialog, int actionValue)
    {
        this.owner = cloudBrowseFragment;
        this.action = actionCode;
        this.dialog = actionDialog;
        this.value = actionValue;
    }

    public final void onNegative()
    {
        if (this.owner.menuDrawer != null)
            this.owner.menuDrawer.closeMenu();
    }

    public final void onNeutral()
    {
        if (this.owner.menuDrawer != null)
            this.owner.menuDrawer.closeMenu();
    }

    public final void onPositive()
    {
        if (this.owner.menuDrawer != null)
            this.owner.menuDrawer.closeMenu();
        if (this.action == IdRes.action_rename)
        {
            MediaUtils.isSupported();
            CloudBrowseFragment.renameItem(this.owner, this.dialog.getInputText(), this.value);
        }
        else if (this.action == IdRes.action_new_folder)
        {
            MediaUtils.isSupported();
            CloudBrowseFragment.createFolder(this.owner, this.dialog.getInputText());
        }
    }
}
