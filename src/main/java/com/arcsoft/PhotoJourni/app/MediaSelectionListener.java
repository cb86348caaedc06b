/*
 * Receives a tapped album, plus open and close notifications that carry no data.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.media.AlbumInfo;

public interface MediaSelectionListener {

    void onItemTap(AlbumInfo albumInfo);

    void onOpen();

    void onClose();
}
