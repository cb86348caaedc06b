/*
 * Handles gestures on the primary grid: starting and finishing a load, tapping to open or select
 * an item, long-pressing into selection mode, selecting or toggling whole folder rows, and
 * reloading the source on cancel. Selection state is shared with the owner: items holds the chosen
 * PhotoItems, each item's loaded flag follows membership and shows its check mark, and
 * markAllSelected runs once the selected count reaches the visible count. Outside selection, a tap
 * either passes a Bundle of extras to the PhotoViewer state or opens the file directly. Positions
 * index currentItems, which onStart refreshes from the grid's visible items.
 */
package com.arcsoft.PhotoJourni.app;

import android.graphics.Rect;
import android.os.Bundle;

import com.arcsoft.PhotoJourni.cloud.FileInfo;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.PageRow;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.ui.PhotoGridCallback;
import com.arcsoft.PhotoJourni.ui.PhotoPagerView;
import com.arcsoft.PhotoJourni.ui.TimelineGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class PrimaryGridListener implements PhotoGridCallback {
    final PhotoListScreen owner;

    PrimaryGridListener(PhotoListScreen photoListScreen) {
        super();
        owner = photoListScreen;
    }

    @Override
    public final void onStart() {
        // currentItems is replaced on each start, so positions passed to later callbacks refer to
        // this list; the path adapter gets the same list and pager.
        owner.currentItems = ((TimelineGridView) owner.primaryGrid)
                .getVisibleItems();
        owner.pathAdapter.setData(owner.primaryGrid.getPager(), owner.currentItems);
    }

    @Override
    public final void onFinish() {
        PhotoListScreen.updatePrimaryLayout(owner);
    }

    @Override
    public final boolean onTap(int i) {
        boolean flag;
        // lastItemIndex is recorded even for a null item; PrimaryGridRenderer scrolls back to it
        // on the next layout when scrollPending is set.
        owner.lastItemIndex = i;
        PhotoItem photoItem = owner.currentItems.get(i);
        // A null entry at i leaves the tap unhandled and returns false.
        if (photoItem == null) {
            flag = false;
        } else {
            // With overlays shown the grid is in selection mode. Only modes 0 and 3 toggle the
            // item; other modes return true with no change.
            if (owner.primaryGrid.isShowOverlays()) {
                if (owner.mode == 0 || owner.mode == 3) {
                    // warnLarge is raised on every selection change and later passed to the
                    // download start; CloudLoadCallback clears it.
                    owner.warnLarge = true;
                    if (owner.items == null)
                        owner.items = new ArrayList();
                    // An item already in items is unchecked and removed, otherwise it is checked
                    // and added, so a second tap undoes the first.
                    if (owner.items.contains(photoItem)) {
                        photoItem.setLoaded(false);
                        owner.items.remove(photoItem);
                        owner.primaryGrid.invalidate();
                    } else {
                        photoItem.setLoaded(true);
                        owner.items.add(photoItem);
                        owner.primaryGrid.invalidate();
                    }
                    owner.updateActionBar();
                    owner.updateFolderCheck(i);
                }
            } else {
                Bundle bundle = new Bundle();
                // Only the photo, video and audio mime types go to the viewer; anything else is
                // opened with openFile and reports false.
                if ("photo".equals(photoItem.mimeType)
                        || "video".equals(photoItem.mimeType)
                        || "audio".equals(photoItem.mimeType)) {

                    // Cloud audio does not go to the viewer. An item named googledrive is opened
                    // directly; any other shows the progress dialog and loads cloud details. Both
                    // paths return false.
                    if ((photoItem instanceof CloudPhotoItem)
                            && "audio".equals(photoItem.mimeType)) {
                        if ("googledrive".equalsIgnoreCase(photoItem.name)) {
                            owner.openFile(photoItem);
                            return false;
                        } else {
                            PhotoListScreen.showProgressDialog(owner);
                            owner.loadCloudDetail(photoItem);
                        }
                        return false;
                    }
                    // Sources 301 and 101, unless the cloud type is facebook or flickr, cache just
                    // the tapped item and clear scrollPending. Every other source sets
                    // scrollPending, so the grid returns to the tapped item on the next layout.
                    if ((owner.sourceType == 301
                            || owner.sourceType == 101)
                            && !"facebook".equals(owner.cloudType)
                            && !"flickr".equals(owner.cloudType)) {
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(photoItem);
                        owner.fileManager
                                .cacheItems(arrayList);
                        owner.scrollPending = false;
                    } else {
                        owner.scrollPending = true;
                    }

                    // The viewer gets the whole currentItems list plus index i, so the index must
                    // stay in step with that list.
                    owner.fileManager
                            .setItems(owner.currentItems);
                    // The tapped item's rect is passed as open-animation-rect.
                    Rect rect = owner.primaryGrid
                            .getPager().getItemRect(i);
                    bundle.putParcelable("open-animation-rect", rect);
                    bundle.putInt("current_file_index", i);
                    bundle.putInt("current_folder_index", owner.folderIndex);
                    bundle.putInt("key_src_type", owner.sourceType);
                    bundle.putString("current_cloud_index", owner.cloudType);
                    bundle.putString("key_cloud_account_name",
                            owner.accountName);
                    bundle.putString("key_cloud_name", owner.cloudName);
                    owner.fileManager
                            .saveState();
                    if (owner.cloudId != null && owner.sourceType >= 301)
                        bundle.putString("key_cloud_id", owner.cloudId);
                    // The drawer's touch mode is set to 0 before the viewer state starts with
                    // request code 1.
                    owner.menuDrawer.setTouchMode(0);
                    owner.navigator.startStateForResult(PhotoViewer.class, 1,
                            bundle);
                } else {
                    owner.openFile(photoItem);
                    return false;
                }
            }
            flag = true;
        }
        return flag;
    }

    @Override
    public final void onLongPress(int i) {
        // Long press does nothing in mode 3; when selection is already on, it behaves as a tap.
        if (owner.mode != 3) {
            if (owner.primaryGrid.isShowOverlays()) {
                onTap(i);
            } else {
                owner.menuDrawer.setTouchMode(0);
                PhotoItem photoItem = null;
                // The item is looked up only when the grid is a PhotoPagerView. Otherwise
                // photoItem stays null and nothing is selected or vibrated, though the action bar
                // and title bar still change.
                if (owner.primaryGrid instanceof PhotoPagerView)
                    photoItem = owner.currentItems
                            .get(i);
                if (photoItem != null) {
                    owner.primaryGrid.setShowOverlays(true);
                    owner.warnLarge = true;
                    if (owner.items == null)
                        owner.items = new ArrayList();
                    if (owner.items != null) {
                        photoItem.setLoaded(true);
                        owner.items.add(photoItem);
                        owner.primaryGrid.invalidate();
                        // Example: 12 visible items, 11 already chosen. This long press brings
                        // items to 12, equal to currentItems, so markAllSelected runs; allSelected
                        // keeps it from running again.
                        if (!owner.allSelected
                                && owner.currentItems.size() == owner.items
                                .size())
                            PhotoListScreen.markAllSelected(owner);
                    }
                    // A 100 ms vibration confirms entering selection.
                    owner.vibrator.vibrate(100L);
                }
                owner.updateActionBar();
                ((PhotoActivity) owner.host).hideTitleBar();
                PhotoListScreen.stopPrimaryFling(owner);
                owner.updateFolderCheck(i);
                owner.primaryGrid.invalidate();
            }
        }
    }

    @Override
    public final void onCancel() {
        // Cancel reloads the source through pathLoader. Sources below 200 reload each recent
        // record's path, and sources 301 to 304 reload cloudId. The type argument follows the last
        // digit of the source, so 103 and 303 both load with 4. Any other source, or a null
        // pathLoader, reloads nothing.
        if (owner.pathLoader != null)
            if (owner.sourceType < 200) {
                // For sources below 200 cloudManager must be non-null here; a null or empty record
                // list reloads nothing.
                List list = owner.cloudManager
                        .getRecentRecords();
                if (list != null && !list.isEmpty()) {
                    Iterator iterator = list.iterator();
                    do {
                        if (!iterator.hasNext())
                            break;
                        FileInfo fileInfo1 = (FileInfo) iterator.next();
                        if (owner.sourceType == 101)
                            owner.pathLoader.loadMediaOfType(fileInfo1.path,
                                    15, true);
                        else if (owner.sourceType == 102)
                            owner.pathLoader.loadMediaOfType(fileInfo1.path,
                                    2, true);
                        else if (owner.sourceType == 103)
                            owner.pathLoader.loadMediaOfType(fileInfo1.path,
                                    4, true);
                        else if (owner.sourceType == 104)
                            owner.pathLoader.loadMediaOfType(fileInfo1.path,
                                    9, true);
                    } while (true);
                }
            } else if (owner.sourceType == 301)
                owner.pathLoader.loadMediaOfType(owner.cloudId, 15, true);
            else if (owner.sourceType == 302)
                owner.pathLoader.loadMediaOfType(owner.cloudId, 2, true);
            else if (owner.sourceType == 303)
                owner.pathLoader.loadMediaOfType(owner.cloudId, 4, true);
            else if (owner.sourceType == 304)
                owner.pathLoader.loadMediaOfType(owner.cloudId, 9, true);
    }

    @Override
    public final void onClick(int i) {
        // Clicking folder row i selects all of its items and turns on selection mode.
        owner.menuDrawer.setTouchMode(0);
        PageRow pageRow = owner.folderList.get(i);
        owner.primaryGrid.setShowOverlays(true);
        owner.warnLarge = true;
        if (owner.items == null)
            owner.items = new ArrayList();
        if (owner.items != null) {
            Iterator iterator = pageRow.items.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                PhotoItem photoItem = (PhotoItem) iterator.next();
                // Only items not yet checked are added, so no item goes into items twice.
                if (!photoItem.isLoaded()) {
                    photoItem.setLoaded(true);
                    owner.items.add(photoItem);
                }
            } while (true);
            ((TimelineGridView) owner.primaryGrid).setSelected(true, i);
            owner.primaryGrid.invalidate();
            if (!owner.allSelected
                    && owner.currentItems.size() == owner.items.size())
                PhotoListScreen.markAllSelected(owner);
        }
        // A 100 ms vibration confirms the row selection, then the action bar, title bar and fling
        // are updated as for a long press.
        owner.vibrator.vibrate(100L);
        owner.updateActionBar();
        ((PhotoActivity) owner.host).hideTitleBar();
        PhotoListScreen.stopPrimaryFling(owner);
    }

    @Override
    public final void onScrollTo(int i) {
        // Toggles folder row i; ignored in mode 3. A selected row has every item unchecked and
        // removed; an unselected row has its unchecked items added. Then the row's selected flag
        // is flipped.
        if (owner.mode != 3) {
            PageRow pageRow = owner.folderList.get(i);
            owner.warnLarge = true;
            if (owner.items == null)
                owner.items = new ArrayList();
            if (owner.items != null) {
                Iterator iterator;
                PhotoItem photoItem;
                if (((TimelineGridView) owner.primaryGrid).isSelected(i)) {
                    iterator = pageRow.items.iterator();
                    do {
                        if (!iterator.hasNext())
                            break;
                        photoItem = (PhotoItem) iterator.next();
                        photoItem.setLoaded(false);
                        owner.items.remove(photoItem);
                    } while (true);
                    ((TimelineGridView) owner.primaryGrid)
                            .setSelected(false, i);
                } else {
                    iterator = pageRow.items.iterator();
                    do {
                        if (!iterator.hasNext())
                            break;
                        photoItem = (PhotoItem) iterator.next();
                        if (!photoItem.isLoaded()) {
                            photoItem.setLoaded(true);
                            owner.items.add(photoItem);
                        }
                    } while (true);
                    ((TimelineGridView) owner.primaryGrid)
                            .setSelected(true, i);
                }
                owner.primaryGrid.invalidate();
                // The all-selected check runs after either branch, but it can only succeed after
                // items were added.
                if (!owner.allSelected
                        && owner.currentItems.size() == owner.items.size())
                    PhotoListScreen.markAllSelected(owner);
                owner.updateActionBar();
            }
        }
    }
}
