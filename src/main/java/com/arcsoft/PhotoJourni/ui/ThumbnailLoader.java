/*
 * Fetch job that builds a square thumbnail for the item at one list position. fetch() takes the
 * bitmap from the item, falls back to the list view's data source, crops it to a centred square
 * and wraps it in a ThumbnailResult with the position and path so the receiver can match it. It
 * returns null when the job is cancelled, the path no longer matches the view's rootKey, or no
 * bitmap is found.
 */
package com.arcsoft.PhotoJourni.ui;

import android.graphics.Bitmap;

import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.MediaManager;
import com.arcsoft.PhotoJourni.model.ThumbnailResult;
import com.arcsoft.PhotoJourni.thumbcache.Fetcher;
import com.arcsoft.PhotoJourni.thumbcache.JobContext;

final class ThumbnailLoader
  implements Fetcher
{
  private CloudPhotoItem item;
  final ExploreListView view;
  private int position;
  private String path;
 
  public ThumbnailLoader(ExploreListView view, int position, String path)
  {
    this.view = view;
    this.position = position;
    this.path = path;
  }

  @Override
  public final Object fetch(JobContext jobContext)
  {
    // The case-insensitive path check skips the work when rootKey has changed since the job was
    // created; the item is looked up only after it passes.
    if ((!jobContext.isCancelled()) && (path.equalsIgnoreCase(view.rootKey)))
    {
      item = ((CloudPhotoItem)view.items.get(position));
      Bitmap bitmap = item.loadBitmap(MediaManager.thumbSize, MediaManager.thumbRows);
      if (bitmap == null)
        bitmap = view.dataSource.getThumbnail(item);
      if (bitmap != null)
      {
        item.getPreviewWidth();
        item.getPreviewHeight();
        if ((item.sortIndex != 90) && (item.sortIndex != 270))
        {
          item.getPreviewWidth();
          item.getPreviewHeight();
        }
        else
        {
          item.getPreviewWidth();
          item.getPreviewHeight();
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Crop to a centered square.
        if (width > height)
          bitmap = Bitmap.createBitmap(bitmap, (width - height) / 2, 0, height, height);
        // Example: 300x200 is cut at x = 50 to 200x200, 200x300 at y = 50 to 200x200, and a square
        // bitmap is returned as is; the test uses the original size, so a landscape bitmap is not
        // cut twice.
        Bitmap cropped = width < height ? Bitmap.createBitmap(bitmap, 0, (height - width) / 2, width, width) : bitmap;
        return new ThumbnailResult(position, cropped, item, path);
      }
    }
    return null;
  }
}
