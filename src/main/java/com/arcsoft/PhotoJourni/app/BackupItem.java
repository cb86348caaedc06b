/*
 * Mutable row model for one backup destination. The service-list handlers fill it and change it in
 * place.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.CloudOptions;
import com.arcsoft.PhotoJourni.cloud.FileInfo;

final class BackupItem
{
  public CloudOptions category;
  public boolean checked;
  public boolean empty;
  public FileInfo folder;
  public boolean loading;
  /**
   * Filled by BackupSizeCallback as bytes divided by 2^30.
   */
  public float sizeGb;
  public String subtitle;
  public boolean backedUp;
  
  private BackupItem() {}
  
  // The byte argument only selects this package-visible constructor.
  BackupItem(byte marker)
  {
    this();
  }
}
