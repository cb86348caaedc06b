/*
 * Finds items in the owning PhotoListScreen's primary grid: by media key within the pager's
 * current range, or by position as a rectangle.
 */
package com.arcsoft.PhotoJourni.app;

import android.graphics.Rect;

import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.ui.ItemPositionProvider;

final class MediaItemLocator implements ItemPositionProvider {
    final PhotoListScreen owner;

    MediaItemLocator(PhotoListScreen photoListScreen) {
        owner = photoListScreen;
    }

    /**
     * Scans from the pager's first position up to, but not including, its last; null items are
     * skipped, and no match or a null or empty list gives -1.
     */
    public final int indexOf(String s) {
        int i = owner.primaryGrid.getPager().getFirstPosition();
        int j = owner.primaryGrid.getPager().getLastPosition();
        if (owner.currentItems != null && !owner.currentItems.isEmpty()) {
            while (i < j) {
                PhotoItem photoItem = owner.currentItems.get(i);
                if (photoItem != null && photoItem.mediaKey.equals(s)) {
                    return i;
                }
                i++;
            }
        }
        return -1;
    }

    public final Rect getBounds(int i) {
        Rect rect = owner.primaryGrid.getPager().getItemRect(i);
        if (rect != null) {
            Rect rect1 = owner.primaryGrid.getBounds();
            rect.offset(rect1.left, rect1.top);
        }
        return rect;
    }
}
