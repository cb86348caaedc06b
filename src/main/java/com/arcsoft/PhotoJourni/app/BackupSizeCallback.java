/*
 * Progress listener that, on success, stores one backup destination's size in its list row. The
 * row is found by the position captured at construction, so that index must still point to the
 * same BackupItem when the callback fires.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.ProgressListener;

final class BackupSizeCallback
  implements ProgressListener
{
  final String albumId;
  final AutoBackupActivity activity;
  final int position;
  
  BackupSizeCallback(AutoBackupActivity activity, int position, String albumId)
  {
    this.activity = activity;
    this.position = position;
    this.albumId = albumId;
  }
  
  @Override
  public final void onProgress(int requestId, int progress, int speed) {}
  
  @Override
  public final void onProgressDetail(int requestId, int progress, int speed, Object data)
  {
    // On failure the row keeps loading set, so BackupItemClickListener keeps ignoring taps on it.
    if (ErrorMapper.isSucceed(requestId))
    {
      activity.bindingItems.get(position).loading = false;
      long size = activity.cloudManager.getCloudFileSize(albumId);
      // 1073741824 is 2^30, so 536870912 bytes becomes 0.5.
      activity.bindingItems.get(position).sizeGb = ((float)size / 1073741824.0F);
      // Zero or negative sizes also mark the row empty.
      if (size <= 0L) {
        activity.bindingItems.get(position).empty = true;
      }
      activity.bindingAdapter.notifyDataSetChanged();
    }
  }
}
