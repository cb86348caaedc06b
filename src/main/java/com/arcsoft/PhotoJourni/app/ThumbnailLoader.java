/*
 * Fetcher that runs the source item's loadThumbs(3) fetcher with the given JobContext and returns
 * its result. A null source returns null without fetching. Its fetch matches PreviewLoader's
 * exactly.
 */
package com.arcsoft.PhotoJourni.app;

import android.graphics.Bitmap;

import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.Fetcher;
import com.arcsoft.PhotoJourni.thumbcache.JobContext;

final class ThumbnailLoader
    implements Fetcher
{

	final PhotoBrowser owner;
    PhotoItem source;

    public ThumbnailLoader( PhotoBrowser photoBrowser, PhotoItem item)
    {
        owner = photoBrowser;
        source = item;
    }

    @Override
    public final Object fetch(JobContext jobContext)
    {

        if(source == null)
            return null;
        else
           return source.loadThumbs(3).fetch(jobContext);
    }
}
