/*
 * Handles gestures on the secondary grid, which supports only selection: taps toggle items in mode
 * 3, and long press turns selection on. onStart refreshes currentItems and the path adapter from
 * the secondary grid. Finish, cancel, folder clicks and row toggles are left empty.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.ui.PhotoGridCallback;
import com.arcsoft.PhotoJourni.ui.PhotoPagerView;
import com.arcsoft.PhotoJourni.ui.TimelineGridView;

import java.util.ArrayList;

final class SecondaryGridListener implements PhotoGridCallback {
    final PhotoListScreen owner;

    SecondaryGridListener(PhotoListScreen photoListScreen) {
        super();
        owner = photoListScreen;
    }

    @Override
    public final void onStart() {
        // As in the primary listener, currentItems and the path adapter follow whichever grid
        // started last.
        owner.currentItems = ((TimelineGridView) owner.secondaryGrid)
                .getVisibleItems();
        owner.pathAdapter.setData(owner.secondaryGrid.getPager(), owner.currentItems);
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final boolean onTap(int i) {
        // lastItemIndex is recorded before the lookup, even when the tap changes nothing.
        owner.lastItemIndex = i;
        ActivityHost activityHost = owner.host;
        PhotoItem photoItem = null;
        // The item is taken from currentItems only when the secondary grid is a PhotoPagerView.
        if (owner.secondaryGrid instanceof PhotoPagerView)
            photoItem = owner.currentItems
                    .get(i);
        // Only mode 3 toggles selection. An item in items is unchecked and removed, otherwise
        // checked and added; the secondary grid is redrawn either way.
        if (photoItem != null && owner.mode == 3) {
            if (owner.items == null)
                owner.items = new ArrayList();
            if (owner.items.contains(photoItem)) {
                photoItem.setLoaded(false);
                owner.items.remove(photoItem);
                owner.secondaryGrid.invalidate();
            } else {

                photoItem.setLoaded(true);
                owner.items.add(photoItem);
                owner.secondaryGrid.invalidate();
            }
            owner.updateActionBar();
        }
        // Every tap is reported as handled, including taps that changed nothing.
        return true;
    }

    @Override
    public final void onLongPress(int i) {
        // Long press is ignored in mode 3. Otherwise the overlay state, item lookup, selection and
        // redraws go through primaryGrid and the shared currentItems, with the same steps as
        // PrimaryGridListener.onLongPress except the fling stop and folder check.
        if (owner.mode != 3) {
            if (owner.primaryGrid.isShowOverlays())
                onTap(i);
            else {
                owner.menuDrawer.setTouchMode(0);
                PhotoItem photoItem = null;
                if (owner.primaryGrid instanceof PhotoPagerView)
                    photoItem = owner.currentItems
                            .get(i);
                if (photoItem != null) {
                    owner.primaryGrid.setShowOverlays(true);
                    if (owner.items == null)
                        owner.items = new ArrayList();
                    if (owner.items != null) {
                        photoItem.setLoaded(true);
                        owner.items.add(photoItem);
                        owner.primaryGrid.invalidate();
                        if (!owner.allSelected
                                && owner.currentItems.size() == owner.items
                                .size())
                            PhotoListScreen.markAllSelected(owner);
                    }
                    owner.vibrator.vibrate(100L);
                }
                owner.updateActionBar();
                ((PhotoActivity) owner.host).hideTitleBar();
                owner.primaryGrid.invalidate();
            }
        }
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onClick(int i) {
    }

    @Override
    public final void onScrollTo(int i) {
    }
}
