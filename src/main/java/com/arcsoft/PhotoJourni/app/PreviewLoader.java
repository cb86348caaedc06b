/*
 * Fetcher that returns the result of the source item's loadThumbs(3) fetcher, run with the same
 * JobContext. A null source returns null and starts no fetch.
 */
package com.arcsoft.PhotoJourni.app;

import android.graphics.Bitmap;

import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.Fetcher;
import com.arcsoft.PhotoJourni.thumbcache.JobContext;

final class PreviewLoader implements Fetcher
{

	final PhotoBrowser owner;
    PhotoItem source;

    public PreviewLoader( PhotoBrowser photoBrowser, PhotoItem item)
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
