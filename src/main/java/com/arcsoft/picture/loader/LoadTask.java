/*
 * One queued load: on the worker thread it fetches the thumbnail for its position, reports it when
 * both callback and bitmap exist, then counts itself done in its queue.
 */
package com.arcsoft.picture.loader;

import android.graphics.Bitmap;

import com.arcsoft.picture.thumbnail.ImageList;

public final class LoadTask implements Runnable {
	public int position;
	
	private ImageCallback callback;
	private ImageList request;
	private LoadTaskQueue owner;
	
	public LoadTask(LoadTaskQueue owner, ImageCallback callback, int postion) {
		this.position = postion;
		this.callback = callback;
		this.request = null;
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (request == null) {
			Bitmap bmp = owner.source.getThumbnail(position);
			if (callback != null && bmp != null) {
				ImageCallback cb = callback;
				cb.onImageLoaded(position, bmp);
			}
		} else {
			owner.source.getTexture(request, position);
		}
		//完成
		owner.completedCount++;
		if (owner.completedCount == owner.submittedCount) {
			owner.source.start();
		}
	}
}
