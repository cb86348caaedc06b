/*
 * Swaps a row photo's progress bar for the image as Universal Image Loader reports progress. The
 * image view is hidden when loading starts. Once the bitmap arrives, the image is shown and the
 * progress bar made invisible. Failed or cancelled loads leave both views as they are.
 */
package com.arcsoft.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class ImageLoadProgressListener implements ImageLoadingListener {

    final PollingListAdapter adapter;
    final ProgressBar progressBar;

    ImageLoadProgressListener(
            PollingListAdapter adapter, ProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }
    
    public final void onLoadingCancelled(String imageUri, View view) {

    }

    public final void onLoadingComplete(String imageUri, View view,
            Bitmap loadedImage) {
        view.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    public final void onLoadingFailed(String imageUri, View view,
            FailReason failReason) {

    }

    public final void onLoadingStarted(String imageUri, View view) {
        view.setVisibility(View.GONE);
    }

}
