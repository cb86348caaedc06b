/*
 * Background fetch job that loads the cloud texture info for one visible grid item and wraps it,
 * with that item's index, in a LoadResult. The index is fixed when the loader is built.
 */
package com.arcsoft.PhotoJourni.ui;

import com.arcsoft.PhotoJourni.cloud.TextureInfo;
import com.arcsoft.PhotoJourni.media.MediaManager;
import com.arcsoft.PhotoJourni.thumbcache.Fetcher;
import com.arcsoft.PhotoJourni.thumbcache.JobContext;
import com.arcsoft.PhotoJourni.util.LoadResult;

final class ItemBitmapLoader implements Fetcher{
    private int position;
    final TimelineGridView owner;

    public ItemBitmapLoader(TimelineGridView gridView, int position)
    {
        this.owner = gridView;
        this.position = position;
    }

    private LoadResult loadBitmap(JobContext jobContext)
    {
        LoadResult result = null;
        // A cancelled job, a null texture info, or any exception thrown during the lookup each
        // give null instead of a result.
        if (!jobContext.isCancelled())
        {
            try
            {
                TextureInfo info = owner.visibleItems.get(position).getCloudInfo(MediaManager.thumbSize, MediaManager.thumbRows);
                result = info != null ? new LoadResult(position, info) : null;
            }  catch (Exception e){
                // a failed load leaves the result empty
            }
        }
        return result;
    }

    @Override
    public final Object fetch(JobContext jobContext)
    {
        return loadBitmap(jobContext);
    }
}
