/*
 * Dispatches the screen's numbered messages on the GL-locked handler: grid start and position
 * sync, render requests, redraws, result toasts, album group loading (100 open, 101 per group, 102
 * close), scrolling and path-adapter mode. Posters such as ControllerMessageSender,
 * CloudSyncCallback and CloudLoadCallback only enqueue, so changes to the grids, counts and title
 * happen here in posting order. Any what value without a case throws AssertionError.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;

import com.arcsoft.PhotoJourni.media.AlbumInfo;
import com.arcsoft.PhotoJourni.opengl.GlRenderer;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;
import com.arcsoft.PhotoJourni.ui.LockedHandler;
import com.arcsoft.PhotoJourni.ui.PhotoJournalLayout;

final class MainMessageHandler extends LockedHandler {
    final PhotoListScreen owner;

    MainMessageHandler(PhotoListScreen photoListScreen, GlRenderer glRenderer) {
        super(glRenderer);
        owner = photoListScreen;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 6: // '\006'
                // Message 6 starts the primary grid only when it is idle; while it animates, the
                // message is posted again after 500 ms.
                if (!owner.primaryGrid.isAnimating())
                    owner.primaryGrid.start();
                else {
                    // Removing first keeps at most one pending copy with this obj, so repeated
                    // posts during an animation do not pile up.
                    removeMessages(message.what, message.obj);
                    sendMessageDelayed(obtainMessage(message.what, message.obj), 500L);
                }
                break;
            case 1: // '\001'
                owner.glRoot.requestRender();
                break;
            case 7: // '\007'
                // Sync waits for a pending start: while message 6 is queued, 7 is pushed back 100
                // ms at a time, so syncPosition runs after the queued start has been handled.
                if (hasMessages(6)) {
                    removeMessages(7);
                    sendEmptyMessageDelayed(7, 100L);
                } else {
                    owner.primaryGrid.syncPosition();
                }
                break;
            case 8: // '\b'
                if (owner.primaryGrid != null)
                    owner.primaryGrid.invalidate();
                break;
            case 9: // '\t'
                // The progress dialog shown before the download is closed first, then obj is shown
                // as a toast with a duration argument of 1.
                owner.dismissProgress();
                String s = (String) message.obj;
                ToastUtil.show((Activity) owner.host, s, 1);
                break;
            case 100: // 'd'
                // arg2 picks the grid: 0 is the primary, any other value the secondary.
                if (message.arg2 == 0)
                    ((PhotoJournalLayout) owner.primaryGrid.getPager())
                            .clearGroups();
                else
                    ((PhotoJournalLayout) owner.secondaryGrid.getPager())
                            .clearGroups();
                // A cloud source counts the groups that its list loads, not the rows cached for
                // the account when it opens, which are its last listing's and miss files sent since.
                if (owner.sourceType >= 301 && owner.sourceType <= 304)
                    owner.photoCount = owner.videoCount = owner.fileCount = 0;
                // emptyState becomes true only when all three counts are zero, which always holds
                // for sources 301 to 304 after the reset above. Message 101 then rebuilds the
                // counts group by group.
                if (owner.photoCount != 0 || owner.videoCount != 0
                        || owner.fileCount != 0)
                    owner.emptyState = false;
                else
                    owner.emptyState = true;
                break;
            case 101: // 'e'
                AlbumInfo albumInfo = (AlbumInfo) message.obj;
                if (message.arg2 == 0) {
                    ((PhotoJournalLayout) owner.primaryGrid.getPager())
                            .addGroup(albumInfo);
                } else {
                    ((PhotoJournalLayout) owner.secondaryGrid.getPager())
                            .addGroup(albumInfo);
                }
                // Counts and title grow per group only while the screen is not paused, the source
                // is 101 to 104 or 301 to 304, and emptyState was set at open. For example, a
                // local source that opened with nonzero counts keeps them unchanged.
                if (!owner.paused
                        && ((owner.sourceType >= 101 && owner.sourceType <= 104) || (owner.sourceType >= 301 && owner.sourceType <= 304))
                        && owner.emptyState) {
                    PhotoListScreen.applyCountChange(owner, albumInfo.subCount,
                            albumInfo.files);
                    owner.titleBar.setTitle(owner.buildTitleText());
                }
                break;
            case 102: // 'f'
                // Close refreshes the title for the same sources that message 101 updates.
                if (!owner.paused && ((owner.sourceType >= 101 && owner.sourceType <= 104) || (owner.sourceType >= 301 && owner.sourceType <= 304)))
                    owner.titleBar.setTitle(owner.buildTitleText());
                // Source 215 opens the viewer straight away on the first item, at index 0 with its
                // rect, using the same extras as a tap in PrimaryGridListener.
                if (owner.sourceType == 215) {
                    owner.fileManager
                            .setItems(owner.currentItems);
                    Rect rect = owner.primaryGrid
                            .getPager().getItemRect(0);
                    Bundle args = new Bundle();
                    args.putParcelable("open-animation-rect", rect);
                    args.putInt("current_file_index",
                            0);
                    args.putInt("current_folder_index", owner.folderIndex);
                    args.putInt("key_src_type", owner.sourceType);
                    args.putString("current_cloud_index", owner.cloudType);
                    args.putString("key_cloud_account_name", owner.accountName);
                    args.putString("key_cloud_name", owner.cloudName);
                    owner.fileManager.saveState();
                    // The cloud id is added only for cloud sources, numbered 301 and up.
                    if (owner.cloudId != null && owner.sourceType >= 301)
                        args.putString("key_cloud_id", owner.cloudId);
                    owner.menuDrawer.setTouchMode(0);
                    owner.navigator.startStateForResult(PhotoViewer.class, 1, args);
                }
                ((PhotoActivity) owner.host).setContentReady(true);
                break;
            case 3: // '\003'
                // obj must be a Float; mode 0 scrolls the primary grid and any other mode scrolls
                // the secondary.
                Float scale = (Float) message.obj;
                if (owner.mode == 0)
                    owner.primaryGrid.onScroll(scale.floatValue());
                else
                    owner.secondaryGrid.onScroll(scale.floatValue());
                break;
            case 4: // '\004'
                // Messages 4 and 5 set the path adapter's mode to 1 and 0.
                owner.pathAdapter.setMode(1);
                break;
            case 5: // '\005'
                owner.pathAdapter.setMode(0);
                break;
            default:
                throw new AssertionError(message.what);
        }
    }
}
