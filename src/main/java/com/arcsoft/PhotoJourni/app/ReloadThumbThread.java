/*
 * Loads items for the owning PhotoLoader on its own thread, choosing one loader method by the
 * owner's type code. When the owner's albumReceiver is set, it gets onOpen before the load and
 * onClose after it. Paired codes such as 201 and 209 share a branch, and three cloud codes reach
 * the same loadCloudAlbumFiles call with different modes.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.Build;

final class ReloadThumbThread extends Thread {
    final PhotoLoader owner;

    private ReloadThumbThread(PhotoLoader photoLoader) {
        owner = photoLoader;
    }

    /**
     * The byte argument is not used; this constructor only delegates to the private one.
     */
    ReloadThumbThread(PhotoLoader photoLoader, byte byte0) {
        this(photoLoader);
    }

    public final void run() {
        Thread.currentThread().setName("reload_thumb_thread");
        if (owner.albumReceiver != null) {
            owner.albumReceiver.onOpen();
        }
        // Unlisted types skip straight to onClose. The mode numbers passed to loadCloudAlbumFiles are
        // used as they stand.
        switch (owner.type) {
            default:
                break;

            case 105:
                owner.loadTaggedItems();
                break;

            case 314: 
                owner.loadCloudAlbumFiles(2);
                break;

            case 315: 
            	owner.loadCloudAlbumFiles(4);
                break;

            case 215: 
                owner.loadMediaInFolders();
               break;

            case 313: 
                owner.loadCloudAlbumFiles(15);
                break;

            case 207: 
                owner.loadBucketTaggedMedia();
                break;

            case 208: 
                owner.loadTaggedLocalMedia();
                break;

            case 106:
                owner.loadBucketTaggedItems();
                break;

            case 104:
                owner.loadAccountDocuments();
                break;

            case 305: 
                owner.loadTaggedCloudFiles();
                break;

            case 304: 
                owner.loadCloudDocuments();
                break;

            case 303: 
                owner.loadCloudVideos();
                break;

            case 302: 
                owner.loadCloudPhotos();
                break;

            case 301: 
                owner.loadCloudMedia();
                break;

            case 312: 
                owner.loadBucketTaggedCloudFiles();
                break;

            case 101:
                owner.loadCloudAndLocalMedia();
                break;

            case 103:
                owner.loadCloudAndLocalVideos();
                break;

            case 102:
                owner.loadCloudAndLocalPhotos();
                break;

            case 201:
            case 209:
                // From API level 11 a single call loads all local media; below that, the
                // non-empty-files loader and the video loader run one after the other.
                if (Build.VERSION.SDK_INT >= 11) {
                    owner.loadLocalMedia();
                } else {
                    owner.loadNonEmptyFiles();
                    owner.loadVideos();
                }
                break;

            case 202:
            case 210:
                owner.loadNonEmptyFiles();
                break;

            case 203:
            case 211:
                owner.loadVideos();
                break;
        }
        // Runs after every branch, so onClose pairs with the earlier onOpen whenever albumReceiver
        // is still set.
        if (owner.albumReceiver != null) {
            owner.albumReceiver.onClose();
        }
        // This thread was built without a Runnable target, so Thread.run adds nothing here.
        super.run();
    }
}
