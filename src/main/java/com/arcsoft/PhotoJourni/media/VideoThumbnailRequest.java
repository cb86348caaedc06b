/*
 * Bitmap loader for video thumbnails. fetch delegates to loadBitmap, which asks videoItem for a
 * thumbnail when it is set and otherwise uses the base loader. decodeBitmap grabs one frame
 * through VideoFrameLoader.
 */
package com.arcsoft.PhotoJourni.media;

import android.graphics.Bitmap;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.thumbcache.JobContext;
import com.arcsoft.PhotoJourni.thumbcache.VideoFrameLoader;

public final class VideoThumbnailRequest extends BitmapLoaderBase {

    private LocalVideoItem videoItem;
    private String filePath;

    VideoThumbnailRequest(ActivityHost context,
            String contentUrl, int kind, String filePath) {
        super(context, contentUrl, kind,
                PhotoItem.getSizeForType(kind));
        this.filePath = filePath;
    }

    @Override
    public Bitmap decodeBitmap(JobContext pc, int kind) {
        Bitmap bmp = VideoFrameLoader.loadFrame(filePath);

				// The frame is grabbed before the cancel check, so a cancelled job still pays for
				// the decode but returns null.
				if (bmp == null || pc.isCancelled()) {
					return null;
				}
        return bmp;
    }

    @Override
    public Object fetch(JobContext pc) {
        return loadBitmap(pc);
    }

    @Override
    public Bitmap loadBitmap(JobContext pc) {
		Bitmap bitmap = null;
		// The only constructor takes no item, so this branch depends on videoItem being non-null.
		if (videoItem != null) {
			bitmap = videoItem.getThumbnailBitmap(cameraHolder.cloud,
					cameraHolder.handler);
		}
		if (bitmap == null) {
			bitmap = super.loadBitmap(pc);
		}
        return bitmap;
    }
}
