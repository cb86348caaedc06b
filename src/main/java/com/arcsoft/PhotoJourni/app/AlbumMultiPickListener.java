/*
 * Handles a click by opening PhotoActivity in "album_multi_pick" mode. It passes the activity's
 * current albumIds list as "key_album_ids" and waits for a result.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Intent;
import android.view.View;

final class AlbumMultiPickListener
  implements View.OnClickListener
{
  final AutoBackupActivity activity;
  
  AlbumMultiPickListener(AutoBackupActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v)
  {
    Intent pickIntent = new Intent();
    pickIntent.setClass(this.activity, PhotoActivity.class);
    pickIntent.setAction("album_multi_pick");
    pickIntent.putExtra("key_album_ids", this.activity.albumIds);
    // Request code 20 tags this result when it comes back to the activity's onActivityResult.
    this.activity.startActivityForResult(pickIntent, 20);
  }
}
