package com.arcsoft.PhotoJourni.app;

import android.os.Build;

/**
 * Runs one reload for the owner's type. albumReceiver, when set, is told before and after.
 */
final class ReloadThumbThread extends Thread {
    final PhotoLoader owner;

    private ReloadThumbThread(PhotoLoader photoloader) {
        owner = photoloader;
    }

    /**
     * The byte argument is ignored.
     */
    ReloadThumbThread(PhotoLoader photoloader, byte byte0) {
        this(photoloader);
    }

    public final void run() {
        Thread.currentThread().setName("reload_thumb_thread");
        // onOpen and onClose bracket the reload. If the reload throws, onClose is not reached.
        if (owner.albumReceiver != null) {
            owner.albumReceiver.onOpen();
        }
        // Unlisted types skip straight to onClose. The mode numbers passed to reloadWithMode are
        // used as they stand.
        switch (owner.type) {
            default:
                break;

            case 105:
                PhotoLoader.reloadType105Items(owner);
                break;

            case 314: 
                PhotoLoader.reloadWithMode(owner, 2);
                break;

            case 315: 
            	PhotoLoader.reloadWithMode(owner, 4);
                break;

            case 215: 
                PhotoLoader.reloadCloudItems(owner);
               break;

            case 313: 
                PhotoLoader.reloadWithMode(owner, 15);
                break;

            case 207: 
                PhotoLoader.reloadTags(owner);
                break;

            case 208: 
                PhotoLoader.reloadBuckets(owner);
                break;

            case 106:
                PhotoLoader.reloadLocations(owner);
                break;

            case 104:
                PhotoLoader.reloadGroups(owner);
                break;

            case 305: 
                PhotoLoader.reloadAlbumDates(owner);
                break;

            case 304: 
                PhotoLoader.reloadAlbumNames(owner);
                break;

            case 303: 
                PhotoLoader.reloadAlbumCounts(owner);
                break;

            case 302: 
                PhotoLoader.reloadAlbumCovers(owner);
                break;

            case 301: 
                PhotoLoader.reloadAlbumList(owner);
                break;

            case 312: 
                PhotoLoader.reloadSelection(owner);
                break;

            case 101:
                PhotoLoader.reloadAll(owner);
                break;

            case 103:
                PhotoLoader.reloadVideos(owner);
                break;

            case 102:
                PhotoLoader.reloadImages(owner);
                break;

            case 201:
            case 209:
                // API level 11 and up loads local media in one call. Older levels load non-empty
                // files and then videos separately.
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
        // Runs even for unlisted types, so onOpen and onClose always come in pairs.
        if (owner.albumReceiver != null) {
            owner.albumReceiver.onClose();
        }
        // This thread was built without a Runnable, so Thread.run here does nothing.
        super.run();
    }
}
