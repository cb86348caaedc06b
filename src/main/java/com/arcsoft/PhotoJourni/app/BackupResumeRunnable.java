/*
 * Runnable that shows the album list after a backup plan is edited.
 */
package com.arcsoft.PhotoJourni.app;

final class BackupResumeRunnable
  implements Runnable
{
  final BackupResumeCallback parent;
  
  BackupResumeRunnable(BackupResumeCallback parent)
  {
    this.parent = parent;
  }
  
  @Override
  public final void run()
  {
    parent.parent.activity.showAlbumList();
  }
}
