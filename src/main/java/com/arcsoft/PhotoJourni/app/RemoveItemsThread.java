/*
 * Deletes the chosen pending items from the viewer's current group item. When the group runs out
 * of children, it removes the group, fixes the current index and reloads the slide adapter. It
 * then refreshes the photo view and dismisses the dialog.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.pagecache.PhotoAdapter;
import com.arcsoft.PhotoJourni.ui.ActionDialog;

import java.util.ArrayList;

final class RemoveItemsThread extends Thread {

   final ArrayList items;
   final ActionDialog dialog;
   final PhotoViewer activity;

   RemoveItemsThread(PhotoViewer baseActivity, ArrayList list, ActionDialog actionDialog) {
      this.activity = baseActivity;
      this.items = list;
      this.dialog = actionDialog;
   }

   public final void run() {
      for(int i=0; i < this.items.size(); ++i) {
    	  PendingItem entry = (PendingItem) this.items.get(i);
    	  // Only the first matching child per pending item is removed; the break right after
    	  // removal also keeps the index loop from running over the shrunken list.
    	  for(int j=0; j < activity.currentItem.children.size(); ++j) {
    		  PhotoItem child = activity.currentItem.children.get(j);
    		  if(entry.type.equals("local")) {
    			  // Because && short-circuits, the media store delete is tried only on a child
    			  // whose name is null and whose upload time matches.
    			  if(child.name == null && child.uploadTime == entry.photo.uploadTime && activity.deleteFromMediaStore(child)) {
    				  activity.currentItem.children.remove(child);
    				  break;
    			  }
    		  } else if(entry.cloudItem.appKey.equals(child.name) && child.url.equals(entry.photo.url) && activity.deleteItem(child)) {
    			  activity.currentItem.children.remove(child);
    			  break;
    		  }
    	  }

    	  if(activity.currentItem.children.isEmpty()) {
    		  activity.itemList.items.remove(activity.currentItem);
    		  activity.removedItems.add(activity.currentItem);
    		  // If the removed group was the last one, the index steps back. With 3 groups at
    		  // index 2, it becomes 1; removing the only group takes it from 0 to -1, which is
    		  // clamped to 0.
    		  if(activity.currentIndex == activity.itemList.items.size()) {
    			  // Both names refer to the same activity, so the net effect is a single
    			  // decrement.
    			  PhotoViewer viewer = this.activity;
    			  PhotoViewer target = this.activity;
    			  --target.currentIndex;
    			  viewer.currentIndex = target.currentIndex;
    			  if(this.activity.currentIndex < 0) {
    				  this.activity.currentIndex = 0;
    			  }
    		  }

    		  if(activity.selectedItems != null) {
    			  activity.selectedItems.clear();
    		  }

    		  ((PhotoAdapter) activity.slideController).clearCache();
    		  ((PhotoAdapter) activity.slideController).reloadItems();
    		  activity.refreshNeeded = true;
    		  if(activity.displayList != null) {
    			  activity.displayList.clear();
    			  activity.displayList.addAll(activity.itemList.items);
    		  }
    		  if(this.activity.itemList.items.size() <= 0) {
    			  this.activity.attachToHost();
    		  }
    		  // Once the group is gone, the outer loop stops and later pending items are not
    		  // processed.
    		  break;
    	  }
      }

      this.activity.photoView.setCurrentItem(this.activity.currentItem);
      this.activity.photoView.invalidate();
      this.dialog.dismiss();
   }
}
