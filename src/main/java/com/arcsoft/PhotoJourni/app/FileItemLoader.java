package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.Fetcher;
import com.arcsoft.PhotoJourni.thumbcache.RegionDecoder;
import com.arcsoft.PhotoJourni.thumbcache.JobContext;

/**
 * Fetcher for the source item's RegionDecoder from loadItems(); a null source yields null and starts
 * no fetch.
 */
final class FileItemLoader implements Fetcher
{

	final PhotoBrowser owner;
    PhotoItem source;

    public FileItemLoader( PhotoBrowser photoBrowser, PhotoItem item)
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
            return source.loadItems().fetch(jobContext);
    }
}
