/*
 * Runnable that installs a loaded photo list as the activity's selectableItems and shows it in the
 * downloaded view. It enables the select button only when there is something to select.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.DrawableRes;

import java.util.ArrayList;

final class FileListUpdateTask implements Runnable
{
    final ArrayList list;
    final FileListCallback callback;
    
    FileListUpdateTask(final FileListCallback callback, final ArrayList list) {
        this.callback = callback;
        this.list = list;
    }
    
    @Override
    public final void run() {
        this.callback.activity.selectableItems = this.list;
        this.callback.activity.downloadedView.setItems(this.callback.activity.selectableItems);
        // A null or empty list gets the disabled icon and a disabled button, so selection cannot
        // start on an empty view.
        if (this.callback.activity.selectableItems != null && !this.callback.activity.selectableItems.isEmpty()) {
            this.callback.activity.selectButton.setImageResource(DrawableRes.selectButtonEnabled);
            this.callback.activity.selectButton.setEnabled(true);
        }
        else {
            this.callback.activity.selectButton.setImageResource(DrawableRes.selectButtonDisabled);
            this.callback.activity.selectButton.setEnabled(false);
        }
    }
}
