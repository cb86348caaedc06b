/*
 * Runnable that shows the album list after a new backup plan starts.
 */
package com.arcsoft.PhotoJourni.app;

final class BackupStartRunnable
  implements Runnable
{
  final BackupStartCallback parent;
  
  BackupStartRunnable(BackupStartCallback parent)
  {
    this.parent = parent;
  }
  
  @Override
  public final void run()
  {
    parent.parent.activity.showAlbumList();
  }
}
