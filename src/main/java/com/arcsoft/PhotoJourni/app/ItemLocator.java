/*
 * Maps media keys to grid positions and screen rectangles in the PhotoPickerFragment's grid.
 * indexOf searches only what the pager shows. getBounds shifts a pager-relative item rectangle by
 * the grid's own bounds, so callers get both values in one coordinate space.
 */
package com.arcsoft.PhotoJourni.app;

import android.graphics.Rect;

import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.ui.ItemPositionProvider;
import com.arcsoft.PhotoJourni.ui.PhotoGridPanel;

final class ItemLocator implements ItemPositionProvider {
    final PhotoPickerFragment owner;

    ItemLocator(PhotoPickerFragment fragment) {
        this.owner = fragment;
    }

    /**
     * Scans only the pager's visible range from first up to last, last excluded. Returns -1 when
     * the key is not found or the grid is not a PhotoGridPanel.
     */
    @Override
    public final int indexOf(String mediaKey) {
        int startIndex = this.owner.gridView.getPager().getFirstPosition();
        int endIndex = this.owner.gridView.getPager().getLastPosition();
        int i = startIndex;
        while (i < endIndex) {
            PhotoItem photoItem = null;
            if (this.owner.gridView instanceof PhotoGridPanel) {
                // Grid positions index currentItem.items directly, so that list must reach the
                // pager's last position.
                photoItem = this.owner.currentItem.items.get(i);
            }
            // Null entries are skipped like mismatches; the entry's mediaKey must be non-null for
            // equals.
            if (photoItem == null || !photoItem.mediaKey.equals(mediaKey)) {
                i++;
            } else {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Rect getBounds(int index) {
        Rect viewRect = this.owner.gridView.getPager().getItemRect(index);
        Rect offset = this.owner.gridView.getBounds();
        // Example: an item rectangle (10,20)-(110,120) in a grid whose bounds start at left 0, top
        // 200 becomes (10,220)-(110,320).
        viewRect.offset(offset.left, offset.top);
        return viewRect;
    }
}
