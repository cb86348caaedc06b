package com.arcsoft.PhotoJourni.media;

/**
 * The album MediaManager keeps for the selected cloud entries, folders first.
 */
final class WrappedAlbum extends PhotoAlbum {
    final MediaManager owner;

    WrappedAlbum(MediaManager owner) {
        this.owner = owner;
    }
}
