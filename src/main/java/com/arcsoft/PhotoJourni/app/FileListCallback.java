/*
 * Receives a loaded photo list and posts a FileListUpdateTask to the activity's handler.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.media.PhotoItem;

import java.util.ArrayList;

final class FileListCallback implements FileLoadListener
{
    final TaskManagerActivity activity;
    
    FileListCallback(final TaskManagerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onFilesLoaded(final ArrayList<PhotoItem> list) {
        // Posting a copy keeps later changes to the caller's list from reaching the update.
        this.activity.handler.post(new FileListUpdateTask(this, new ArrayList<PhotoItem>(list)));
    }
}
