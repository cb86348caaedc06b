/*
 * Runs PhotoPickerFragment's UI work from messages: render requests, scroll offsets, grid start
 * and position sync, a dialog close with toast, and load events 100 to 105, where arg2 0 picks the
 * main grid. Any other what, including 103, throws AssertionError.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.os.Message;

import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.opengl.GlRenderer;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;
import com.arcsoft.PhotoJourni.ui.LockedHandler;
import com.arcsoft.PhotoJourni.ui.PhotoGridPanel;

final class PickerHandler extends LockedHandler {

	final PhotoPickerFragment owner;

	PickerHandler(PhotoPickerFragment targetPickerFrm, GlRenderer renderer) {
		super(renderer);
		owner = targetPickerFrm;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			owner.glRootView.requestRender();
			break;
		case 3:
			Float offset = (Float)message.obj;
			owner.gridView.onScroll(offset.floatValue());
		break;
		case 6:
			// retried every 500 ms until the grid is ready
			if (!owner.gridView.isAnimating()) {
				owner.gridView.start();
			}else{
				removeMessages(message.what, message.obj);
				sendMessageDelayed(obtainMessage(message.what, message.obj), 500L);				
			}			
			break;
		case 7:
			// While a start (6) is still queued, sync reposts itself every 100 ms, so syncPosition
			// never runs ahead of a pending start.
			if (hasMessages(6)) {
				removeMessages(7);
				sendEmptyMessageDelayed(7, 100L);
			}else{
				owner.gridView.syncPosition();
			}
			break;
		case 9:
			owner.dismissProgressDialog();
			// obj must be a String, the text shown in the toast.
			ToastUtil.show((Activity)owner.host, (String)message.obj, 1);
			break;
		case 100:
			if (message.arg2 == 0) {
				((PhotoGridPanel)owner.gridView).clearItems();
			}else{
				((PhotoGridPanel)owner.secondaryGridView).clearItems();
			}
			break;
		case 101:
			PhotoAlbum album = (PhotoAlbum)message.obj;
			// In multi-pick mode, an album whose dateModified is listed in albumIds is marked
			// active and added to the selection with its name, and the action bar is refreshed.
			if ((owner.multiPick) && (album != null)){
				if(owner.albumIds.contains(album.dateModified)){
					owner.items.add(album);
					album.setActive(true);
					owner.albumNames.add(album.displayName);
					owner.updateActionBar();
				}
			}
			// arg1 carries the progress value passed on to the grid.
			int i = message.arg1;
			if (message.arg2 == 0) {
				((PhotoGridPanel)owner.gridView).addOrRemoveItem(album,i);
			}else{
				((PhotoGridPanel)owner.secondaryGridView).addOrRemoveItem(album,i);
			}
			if(!owner.paused){
			}
			break;
		case 102:
			if (!owner.paused) {
				owner.titleBar.setTitle(owner.getTitleSuffix());
			}
			break;
		case 104:
			PhotoAlbum album2 = (PhotoAlbum)message.obj;
			if (message.arg2 == 0) {
				((PhotoGridPanel)owner.gridView).replaceItem(album2);
			}else {
				((PhotoGridPanel)owner.secondaryGridView).replaceItem(album2);
			}
			break;
		case 105:
			PhotoAlbum album3 = (PhotoAlbum)message.obj;
			int j = message.arg1;
			((PhotoGridPanel)owner.gridView).replaceItemById(album3);
			if(!owner.paused){
			}
			break;
			default:
				throw new AssertionError(message.what);
		}

	}

}
