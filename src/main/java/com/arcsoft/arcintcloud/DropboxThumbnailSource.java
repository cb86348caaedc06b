/*
 * Lazy image source for one Dropbox path: each call to openStream asks the provider for a JPEG
 * thumbnail at the stored size, and returns null when the path is null or the fetch fails.
 */
package com.arcsoft.arcintcloud;

import com.arcsoft.arcintcloud.dropbox.DropBoxAPI.ThumbFormat;
import com.arcsoft.arcintcloud.dropbox.DropBoxAPI.ThumbSize;

import java.io.InputStream;

public final class DropboxThumbnailSource extends ImageInfo {
        
	private DropboxStorage provider;
	private String path;
    private ThumbSize size;
           
    public DropboxThumbnailSource(DropboxStorage p, String path, ThumbSize size) {
    	this.size = size;
    	this.provider = p;
    	this.path = path;
    }

    @Override
    public final InputStream openStream() {    	
    	return this.path == null ? null : provider.getThumbnail(this.path, this.size, ThumbFormat.JPEG);
    }
        
}
