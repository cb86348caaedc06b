package com.arcsoft.PhotoJourni.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.arcsoft.PhotoJourni.pagecache.PhotoAdapter;

/**
 * Once the cloud photo the viewer waits for is down, the viewer drops its loading bar and loads
 * the photo's page again.
 */
final class DownloadFinishedReceiver extends BroadcastReceiver {
  final PhotoViewer activity;

  DownloadFinishedReceiver(PhotoViewer activity) {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    if (activity.currentItem != null
        && activity.currentItem.mediaKey.equals(intent.getStringExtra("key_cloud_file_identity"))) {
      activity.markCloudFetched();
      activity.photoView.setLoading(false);
      ((PhotoAdapter) activity.slideController).clearCache();
      activity.slideController.onStart();
    }
  }
}
