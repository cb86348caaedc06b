/*
 * Fetcher that, when run, passes its stored file path to BitmapDecoder.loadImageData and returns
 * the result, ignoring the job context.
 */
package com.arcsoft.PhotoJourni.media;

import com.arcsoft.PhotoJourni.thumbcache.BitmapDecoder;
import com.arcsoft.PhotoJourni.thumbcache.Fetcher;
import com.arcsoft.PhotoJourni.thumbcache.JobContext;

public final class FileBitmapFetcher implements Fetcher {
    String path;

    public FileBitmapFetcher(String filePath) {
        this.path = filePath;
    }

    @Override
    public Object fetch(JobContext pc) {

        return BitmapDecoder.loadImageData(path);
    }
}
