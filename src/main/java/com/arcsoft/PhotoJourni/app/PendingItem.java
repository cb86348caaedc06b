/*
 * One queued item; RemoveItemsThread matches "local" entries by photo upload time and all other
 * entries by cloud app key and photo URL.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.CloudOptions;
import com.arcsoft.PhotoJourni.media.PhotoItem;

public final class PendingItem {

   public String type;
   public boolean selected;
   public String name;
   public CloudOptions cloudItem;
   public PhotoItem photo;
}
