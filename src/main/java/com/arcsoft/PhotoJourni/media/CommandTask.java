/*
 * Runs a single TaskMessage on an AsyncTask background thread by calling the matching MediaManager
 * loader. An empty path selects the local commands: reloading people, groups, scenes, EXIF or
 * location data, and loading images, videos, local media, tag items or favorites. A non-empty path
 * selects the cloud commands, which receive the path and the callback. Unknown types do nothing,
 * and the task always returns null.
 */
package com.arcsoft.PhotoJourni.media;

import android.os.AsyncTask;
import android.text.TextUtils;

final class CommandTask extends AsyncTask {
    /**
     * Forwarded only to the cloud loaders for types 301 to 304.
     */
    private TaskCallback callback;
    /**
     * Must be set before execute; every branch except reloadAll and fetchTagAlbumItem passes it to
     * MediaManager.
     */
    MediaManager owner;

    CommandTask() {
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // Only the first message is handled; a null array or a null first element makes the task a
        // no-op.
        TaskMessage[] args = (TaskMessage[]) objArr;
        if (args != null) {
            TaskMessage msg = args[0];
            if (msg != null) {
                String name = msg.name;
                // A null or empty path routes to the local switch, so a cloud type such as 301
                // sent without a path is ignored.
                if (TextUtils.isEmpty(msg.path)) {
                    switch (msg.type) {
                        case 101:
                            MediaManager.reloadPeople(this.owner);
                            break;
                        case 102:
                            MediaManager.reloadGroup(this.owner);
                            break;
                        case 103:
                            MediaManager.reloadScene(this.owner);
                            break;
                        case 104:
                            MediaManager.reloadExif(this.owner);
                            break;
                        case 105:
                            MediaManager.reloadLocation(this.owner);
                            break;
                        // Types 199 and 202 both load all images through loadImages with a null
                        // name.
                        case 199:
                        case 202:
                            MediaManager.loadImages(this.owner, null);
                            break;
                        case 201:
                            MediaManager.loadLocalMedia(this.owner, null);
                            break;
                        case 203:
                            MediaManager.loadVideos(this.owner, null);
                            break;
                        // Without a name, 207 falls back to reloadAll, which takes no owner.
                        case 207:
                            if (name != null) {
                                this.owner.loadTagItems(msg.name);
                                break;
                            }
                            MediaManager.reloadAll();
                            break;
                        case 208:
                            MediaManager.loadFavorItems(this.owner);
                            break;
                        case 209:
                            if (name != null) {
                                MediaManager.loadLocalMedia(this.owner, name);
                                break;
                            }
                            MediaManager.loadLocalMedia(this.owner, null);
                            break;
                        // Without a name, 210 and 211 call loadAllImages and loadAllVideos, not
                        // loadImages(null) and loadVideos(null) as 202 and 203 do.
                        case 210:
                            if (name != null) {
                                MediaManager.loadImages(this.owner, name);
                                break;
                            }
                            MediaManager.loadAllImages(this.owner);
                            break;
                        case 211:
                            if (name != null) {
                                MediaManager.loadVideos(this.owner, name);
                                break;
                            }
                            MediaManager.loadAllVideos(this.owner);
                            break;
                    }
                } else {
                    // Type 305 uses neither the path nor the callback.
                    switch (msg.type) {
                        case 301:
                            MediaManager.loadAllCloudItems(this.owner, msg.path, this.callback);
                            break;
                        case 302:
                            MediaManager.loadCloudItemsOfMask2(this.owner, msg.path, this.callback);
                            break;
                        case 303:
                            MediaManager.loadCloudItemsOfMask4(this.owner, msg.path, this.callback);
                            break;
                        case 304:
                            MediaManager.loadCloudItemsOfMask9(this.owner, msg.path, this.callback);
                            break;
                        case 305:
                            MediaManager.fetchTagAlbumItem();
                            break;
                    }
                }
            }
        }
        return null;
    }
}
