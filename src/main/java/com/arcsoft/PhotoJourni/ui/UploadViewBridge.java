/*
 * PhotoAlbum subclass that only keeps a reference to its owning PhotoJournalLayout.
 */
package com.arcsoft.PhotoJourni.ui;

import com.arcsoft.PhotoJourni.media.PhotoAlbum;

final class UploadViewBridge extends PhotoAlbum {

    final PhotoJournalLayout owner;

    UploadViewBridge( final PhotoJournalLayout layout )
    {
        super();
        owner = layout;
    }
}
