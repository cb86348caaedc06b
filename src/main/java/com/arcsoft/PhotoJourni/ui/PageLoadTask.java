/*
 * A background Fetcher that loads, at thumbnail size, the cover texture of one album in a
 * PhotoGridPanel. It wraps the texture with its index in a LoadResult. It returns null when the
 * index lies outside the panel's items, when the job is already cancelled, or when no texture
 * loads, so callers must treat null as "no result".
 */
package com.arcsoft.PhotoJourni.ui;

import com.arcsoft.PhotoJourni.cloud.TextureInfo;
import com.arcsoft.PhotoJourni.media.MediaManager;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.thumbcache.Fetcher;
import com.arcsoft.PhotoJourni.thumbcache.JobContext;
import com.arcsoft.PhotoJourni.util.LoadResult;

public final class PageLoadTask implements Fetcher {
	
    final PhotoGridPanel owner;
    private int index;
    
    public PageLoadTask(PhotoGridPanel photoGridPanel, int i) {
    	owner = photoGridPanel;
        index = i;
    }
    
    @Override
    public final Object fetch(JobContext jobContext) {
        LoadResult loadResult;
        if (index >= 0 && index < owner.items.size()) {
            if (jobContext.isCancelled()) {
            	loadResult = null;
            } else {
                PhotoAlbum photoAlbum = owner.items.get(index);
                TextureInfo textureInfo = photoAlbum.cover.loadTexture(MediaManager.thumbSize, MediaManager.thumbRows);
                if (textureInfo != null) {
                	loadResult = new LoadResult(index, textureInfo);
                } else {
                	loadResult = null;
                }
            }
        } else {
        	loadResult = null;
        }
        return loadResult;
    }
}
