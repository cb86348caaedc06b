/*
 * Renders the given region of the current and next images, saves each, and returns a saved path or
 * null. The float region is rounded to a Rect and copied, so each renderRegion call gets its own
 * instance. Afterwards, entries are deleted from or looked up in the media store depending on the
 * static toggled flag.
 */
package com.arcsoft.PhotoJourni.app;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.arcsoft.PhotoJourni.thumbcache.Fetcher;
import com.arcsoft.PhotoJourni.thumbcache.JobContext;

final class RegionBitmapLoader
    implements Fetcher
{

	final PhotoBrowser owner;
    private final RectF region;

    public RegionBitmapLoader( PhotoBrowser photoBrowser, RectF rectF)
    {
        owner = photoBrowser;
        region = rectF;
    }

    @Override
    public final Object fetch(JobContext jobContext)
    {
        String s = null;
        RectF rectF = region;
        // Example: left 10.5 and top 3.4 become 11 and 3, because Math.round rounds halves up.
        Rect rect = new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
        Rect rect1 = new Rect(rect);
        if(!jobContext.isCancelled())
        {
            // The current image is rendered only when it has a source or a target; otherwise s
            // stays null.
            if(owner.currentTarget!=null || owner.currentSource!=null)
            {
                Bitmap bitmap = PhotoBrowser.renderRegion(owner, rect, owner.currentSource, owner.currentTarget, owner.currentEntry.sortIndex);
                s = PhotoBrowser.saveBitmap(owner, jobContext, bitmap);
            }
            Bitmap bitmap1 = PhotoBrowser.renderRegion(owner, rect1, owner.nextSource, owner.nextTarget, owner.nextEntry.sortIndex);
            String s1 = PhotoBrowser.saveBitmap(owner, jobContext, bitmap1);
            if(!owner.lastKey.equals(owner.nextEntry.mediaKey))
                owner.nextEntry.delete(owner.host, owner.token);
            // When toggled is false, the current entry is deleted, currentEntry becomes the first
            // saved item if there was one, and the next image's path is returned. When toggled is
            // true, nextEntry points at the newly saved item and the current path, possibly null,
            // is returned.
            if(!PhotoBrowser.toggled)
            {
            	if(owner.currentEntry!=null)
                {
                	owner.currentEntry.delete(owner.host, owner.token);
                }
                if(s!=null)
                {
                    owner.currentEntry = owner.host.getMediaStore().findItem(s);
                    s = s1;
                } else
                {
                    s = s1;
                }
            } else
            {
                owner.nextEntry = owner.host.getMediaStore().findItem(s1);
            }
        }
        // A job cancelled before rendering returns null.
        return s;
		
    }
}
