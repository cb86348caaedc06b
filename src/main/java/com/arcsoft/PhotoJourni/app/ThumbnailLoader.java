package com.arcsoft.PhotoJourni.app;

import android.graphics.Bitmap;

import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.Fetcher;
import com.arcsoft.PhotoJourni.thumbcache.JobContext;

/**
 * Fetcher for the source item's loadThumbs(3) bitmap; a null source yields null and starts no
 * fetch.
 */
final class ThumbnailLoader
    implements Fetcher
{

	final PhotoBrowser owner;
    PhotoItem source;

    public ThumbnailLoader( PhotoBrowser photobrowser, PhotoItem item)
    {
        owner = photobrowser;
        source = item;
    }

    @Override
    public final Object fetch(JobContext jobcontext)
    {

        if(source == null)
            return null;
        else
           return source.loadThumbs(3).fetch(jobcontext);
    }
}
