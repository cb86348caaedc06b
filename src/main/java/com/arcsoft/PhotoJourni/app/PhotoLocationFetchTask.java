/*
 * Tags locations in the background for the owning PhotoLoader. The owner's type code chooses
 * between local videos, local photos, all local media and cloud files; any other code does
 * nothing, and the task returns null.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.AsyncTask;

final class PhotoLocationFetchTask extends AsyncTask {
    final PhotoLoader owner;

    PhotoLocationFetchTask(PhotoLoader photoLoader) {
        owner = photoLoader;
    }

    protected final Object doInBackground(Object aobj[]) {
        Thread.currentThread().setName("FetchLocationTask");
        // Priority 1 is Java's minimum thread priority.
        Thread.currentThread().setPriority(1);
        switch (owner.type) {
            case 203:
            case 211:
                owner.tagLocalVideoLocations();
                break;
            case 202:
            case 210:
                owner.tagLocalPhotoLocations();
                break;
            case 201:
            case 209:
                owner.tagLocalMediaLocations();
                break;
            case 301:
                owner.tagCloudFileLocations();
                break;
        }
        return null;
    }
}
