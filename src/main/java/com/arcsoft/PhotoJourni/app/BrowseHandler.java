/*
 * Turns handler message codes into UI updates for the cloud browse fragment. Code 8, sent after
 * new folder data arrives, rebinds the list, restores the saved scroll position and sets the bars
 * for selection, root or subfolder view. Code 101 hides progress and toasts the string carried in
 * the message. Code 20 refreshes the adapter and code 6 redraws the list.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.os.Message;

import com.arcsoft.PhotoJourni.opengl.GlRenderer;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;
import com.arcsoft.PhotoJourni.ui.LockedHandler;

final class BrowseHandler extends LockedHandler
{
    final CloudBrowseFragment owner;

    BrowseHandler(CloudBrowseFragment cloudBrowseFragment, GlRenderer renderer)
    {
        super(renderer);
        this.owner = cloudBrowseFragment;
    }

    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 20:
            {
                Object param = message.obj;
                if (this.owner.adapter != null)
                    this.owner.adapter.notifyDataSetChanged();
            }
            break;
            // Codes 1 and 7 are accepted and ignored, so they never reach the assertion below.
            case 1:
            case 7:
                break;
            case 101:
                this.owner.hideProgress();
                ToastUtil.show((Activity)this.owner.host, (String) message.obj,1);
                break;
            case 6:
                this.owner.listView.invalidate();
                break;
            case 8:
            {
                // In mode 3, or while the fragment is paused, the refresh is skipped entirely.
                if (this.owner.mode != 3)
                {
                    if (this.owner.paused)
                        return;
                    String str = this.owner.currentFolderId;
                    if (str != null)
                    {
                        this.owner.currentFolderId =str;
                        if (this.owner.listView != null)
                        {
                            this.owner.listView.setData(this.owner.currentData, str);
                            this.owner.listView.clearChoices();
                        }
                        this.owner.adapter.notifyDataSetChanged();
                        // The scroll entry at stackPos is applied through post, so it runs on a
                        // later turn of the message loop, after setData and notifyDataSetChanged
                        // above.
                        ScrollState scrollState = this.owner.scrollStack.get(this.owner.stackPos);
                        this.owner.listView.post(new ScrollToSelectionRunnable(this, scrollState));
                        // When restoreHeaderPadding returns true the list is shown in selection
                        // mode, and the title gives the count, for example 3 selected. Mode 119 is
                        // set only when not all items are selected.
                        if (this.owner.listView.restoreHeaderPadding())
                        {
                            if (!this.owner.allSelected)
                                this.owner.actionBar.setMode(119);
                            this.owner.actionBar.setTitle(this.owner.getSelectedCount() + " selected");
                        }
                        else if (this.owner.currentFolderId.equals("@root"))
                        {
                            this.owner.actionBar.setBarsVisible(false, false);
                            this.owner.titleBar.setBarVisibility(0);
                            this.owner.menuDrawer.setTouchMode(1);
                        }
                        else
                        {
                            this.owner.titleBar.setBarVisibility(4);
                            this.owner.actionBar.setMode(106);
                            this.owner.actionBar.setBarsVisible(true, false);
                            this.owner.actionBar.setTitle(this.owner.currentTitle);
                        }
                    }
                }
                break;
            }
            // Any unlisted code throws an AssertionError carrying that code.
            default:
                throw new AssertionError(message.what);
        }
    }
}
