package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.CloudOptions;
import com.arcsoft.PhotoJourni.cloud.FileInfo;

/**
 * Pairs a cloud account with a file. PhotoListAccountClickListener reads cloudFile.path by list position.
 */
final class PhotoListAccountHolder {
    CloudOptions cloudAccount;
    FileInfo cloudFile;
    final PhotoListScreen owner;

    private PhotoListAccountHolder(PhotoListScreen photoListScreen) {
        super();
        owner = photoListScreen;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    PhotoListAccountHolder(PhotoListScreen photoListScreen, byte byte0) {
        this(photoListScreen);
    }
}
