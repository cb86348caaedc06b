/*
 * Handles taps, slide-menu actions and refresh callbacks on the rows of CloudBrowseFragment's
 * cloud file list. A tap turns a row position into a file index, then toggles selection, enters a
 * folder, or opens the file by its type. Entering a folder saves scroll and folder history, caches
 * the current listing and asks the loader for the new one. Slide actions share, confirm or rename
 * an item, and onItemRefresh adds a row to the selection and updates the action bar.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.Bundle;
import android.os.Message;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.media.BaseMediaEntry;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.ActionPrompt;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.ui.ExploreCallback;

import java.util.ArrayList;

final class FileClickHandler implements ExploreCallback {
    final CloudBrowseFragment owner;

    FileClickHandler(CloudBrowseFragment cloudBrowseFragment) {
        super();
        owner = cloudBrowseFragment;
    }

    @Override
    public final void onItemTap(int p) {
        String s = String.format("onClickFrontView %d", new Object[] { Integer.valueOf(p) });
        // The first visible row is saved before any early return, so the list offset is kept even
        // when the tap is on a header row.
        owner.listOffset = owner.listView.getFirstVisiblePosition();
        // Position 0 never holds a file, so nothing more happens for it.
        if (p < 1) {
            return;
        }
        // The row index is shifted past the rows above the files: one row on skydrive when
        // currentExtra is set, two otherwise. For example, tap position 3 with two rows above
        // gives file index 1.
        if ("skydrive".equals(owner.cloudType) && owner.currentExtra != null)
            p--;
        else
            p -= 2;
        if (p < 0) {
            return;
        }
        PhotoItem iteminfo;
        // Mode 0 indexes the current folder listing; any other mode indexes the selection listing.
        if (owner.mode == 0)
            iteminfo = owner.currentData.files.get(p);
        else
            iteminfo = owner.selectionData.files.get(p);
        // Only source types 308 to 311 inclusive go further; any other type ignores the tap.
        if (owner.srcType < 308 || owner.srcType > 311) {
            return;
        }
        CloudPhotoItem photoitem = (CloudPhotoItem) iteminfo;
        if (photoitem == null)
            return;
        // 在选择模式
        if (owner.listView.restoreHeaderPadding()) {
            // needsRefresh is read later by PostExecuteTask when a download list is started.
            owner.needsRefresh = true;
            if (owner.items == null)
                owner.items = new ArrayList<BaseMediaEntry>();
            // Tapping a selected item deselects it and tapping an unselected one selects it;
            // setLoaded mirrors membership in items.
            if (owner.items.contains(photoitem)) {
                photoitem.setLoaded(false);
                owner.items.remove(photoitem);
            } else {
                photoitem.setLoaded(true);
                owner.items.add(photoitem);
            }
            owner.updateActionBar();
            owner.adapter.notifyDataSetChanged();
            owner.handler.sendEmptyMessage(6);
            // 文件夹
        } else if (2 == photoitem.rotation) {
            // An entry whose cachePath is "UP" is not entered; attachToHost is called instead.
            if (photoitem.cachePath != null && photoitem.cachePath.equals("UP"))
                owner.attachToHost();
            else {
                // 操作栈 入栈
                owner.stackPos++;
                // ScrollTracker writes to the entry at stackPos, so stackPos and the scroll stack
                // grow together here, with the new level starting at the top.
                ScrollState scrollState = new ScrollState(owner, (byte) 0);
                scrollState.position = 0;
                scrollState.top = 0;
                owner.scrollStack.push(scrollState);
                owner.listView.post(new ScrollToTopTask(this));
                FolderState folderState = new FolderState(owner, (byte) 0);
                folderState.folderId = owner.currentFolderId;
                folderState.folderName = owner.currentTitle;
                folderState.parentId = owner.currentExtra;
                owner.folderHistory.push(folderState);
                // 缓存文件夹
                if (owner.folderCache != null && !owner.folderCache.containsKey(owner.currentFolderId))
                    owner.folderCache.put(owner.currentFolderId, owner.currentData);
                owner.currentFolderId = photoitem.url;
                owner.currentTitle = photoitem.displayName;
                owner.currentExtra = photoitem.location;
                // On skydrive, going from a folder with no extra into one with an extra removes
                // the header view, which matches the switch from two rows to one in the tap index
                // math above.
                if ("skydrive".equals(owner.cloudType) && folderState.parentId == null && owner.currentExtra != null)
                    owner.listView.removeHeaderView(owner.headerView);
                owner.loader.loadFolder(owner.currentFolderId, false);
                Message message = owner.handler.obtainMessage();
                message.what = 8;
                owner.handler.sendMessage(message);

                // Touch mode 0 is set on the menu drawer after entering a folder; onItemRefresh
                // acts only while the drawer is in mode 0.
                owner.menuDrawer.setTouchMode(0);
            }
            // 不是根目录的时候
            if (!owner.currentFolderId.equals("@root")) {
                owner.updateActionBar();
                owner.listView.setPullEnabled(false);
            }
        } else {
            if (1 == photoitem.rotation) {
                photoitem.loadPathFromDb();
                // Audio items named "googledrive" open directly, those with a groupId open as
                // local files, and the rest show progress while their details are fetched.
                if ("audio".equals(photoitem.mimeType)) {
                    if ("googledrive".equalsIgnoreCase(photoitem.name)) {
                        owner.openItem(photoitem);
                    } else if (photoitem.groupId != null) {
                        CloudBrowseFragment.openLocalFile(owner, photoitem);
                    } else {
                        owner.showProgress();
                        owner.fetchDetails(photoitem);
                    }
                } else if (!"photo".equals(photoitem.mimeType) && !"audio".equals(photoitem.mimeType)
                        && !"video".equals(photoitem.mimeType))
                    owner.openItem(photoitem);
                else {
                    // Photo and video open in PhotoViewer with this item selected and the whole
                    // list it came from as context. current_file_index is the header-adjusted
                    // index.
                    ArrayList<PhotoItem> list = new ArrayList<PhotoItem>();
                    list.add(iteminfo);
                    owner.mediaStore.setSelection(list, new ArrayList<PhotoItem>());
                    // The viewer gets the same listing that index p was taken from, so p lines up
                    // with it.
                    owner.mediaStore.setItems(owner.mode == 0 ? owner.currentData.files : owner.selectionData.files);
                    Bundle bundle = new Bundle();
                    bundle.putString("key_cloud_folder_id", owner.currentFolderId);
                    bundle.putInt("key_src_type", owner.srcType);
                    bundle.putInt("current_file_index", p);
                    bundle.putString("key_cloud_id", owner.cloudId);
                    bundle.putString("current_cloud_index", owner.cloudType);
                    bundle.putString("key_cloud_account_name", owner.cloudAccountName);
                    bundle.putString("key_cloud_name", owner.cloudName);
                    owner.navigator.startStateForResult(PhotoViewer.class, 1, bundle);
                    CloudBrowseFragment.refreshListView(owner);
                    owner.titleBar.setBarVisibility(8);
                    owner.actionBar.setMode(101);
                    owner.actionBar.setBarsVisible(true, true);
                }
            }
        }
    }

    @Override
    public final boolean onItemAction(int p, int i) {
        if (owner.listView != null)
            owner.listView.closeSlide();
        if (i == IdRes.action_share) {
            boolean share = false;
            CloudPhotoItem cloudPhotoItem = (CloudPhotoItem) owner.currentData.files.get(p);
            // Items named skydrive, box or dropbox go through a confirm step before sharing; all
            // other items share at once.
            if (cloudPhotoItem.name.equals("skydrive") || cloudPhotoItem.name.equals("box")
                    || cloudPhotoItem.name.equals("dropbox"))
                share = true;
            if (!share)
                owner.shareItem(p);
            else
                CloudBrowseFragment.showItemConfirm(owner, p);
        } else if (i == IdRes.action_confirm) {
            ActivityHost activityHost = owner.host;
            MediaUtils.isSupported();
            // The item is kept as pendingItem and added to items before the confirm dialog opens,
            // with the owner as the dialog's listener.
            owner.pendingItem = owner.currentData.files.get(p);
            owner.items.add(owner.pendingItem);
            (new ActionPrompt(owner.host)).show(IdRes.dialog_confirm,
                    owner.host.getResources().getString(StringRes.confirm_message), owner);
        } else if (i == IdRes.action_dispatch) {
            ActivityHost activityHost1 = owner.host;
            MediaUtils.isSupported();
            CloudBrowseFragment.showNameDialog(owner, IdRes.rename, p);
        }
        return false;
    }

    @Override
    public final void onItemRefresh(int p) {
        if (owner.menuDrawer.getTouchMode() == 0 && owner.mode != 3) {
            owner.onDataLoaded();
            // Positions 0 and 1 hold no file here, and p - 2 is the file index, so position 2 maps
            // to the first file. Unlike onItemTap, no skydrive adjustment is made.
            if (p > 1) {
                // 将此项目记录
                CloudPhotoItem cloudPhotoItem = (CloudPhotoItem) owner.currentData.files.get(p - 2);
                cloudPhotoItem.setLoaded(true);
                owner.items.add(cloudPhotoItem);
                if (!owner.allSelected && owner.currentData.files.size() == owner.items.size())
                    CloudBrowseFragment.markAllSelected(owner);
                if (owner.items.isEmpty())
                    owner.actionBar.setMode(120);
                else
                    owner.actionBar.setMode(119);
                owner.actionBar.setBarsVisible(true, false);
                owner.actionBar.setTitle((new StringBuilder()).append(owner.getSelectedCount()).append(" selected").toString());
                owner.adapter.notifyDataSetChanged();
                owner.handler.sendEmptyMessage(6);
                owner.vibrator.vibrate(100L);
            }
        }
    }
}
