/*
 * Click handler for a row's info button that forwards the action to the list view's static click
 * listener with the infoAction id, unless a check below blocks it.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.View;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.media.BaseMediaEntry;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;

final class InfoActionListener
  implements View.OnClickListener
{
  final ExploreAdapter adapter;
  final BaseMediaEntry item;
  final int position;

  InfoActionListener(ExploreAdapter adapter, BaseMediaEntry item, int position)
  {
    this.adapter = adapter;
    this.item = item;
    this.position = position;
  }

  @Override
  public final void onClick(View clickedView)
  {
	  // Shared items on read-only services ignore the action.
	  if (((CloudPhotoItem)this.item).location != null)
	  {
		  boolean skydrive = "skydrive".equals(adapter.view.rootPath);
	      if(skydrive)
	      {
	    	  return;
	      }
	  }
	  // Each check requires a non-null location, so an item without one always reaches the
	  // callback.
	  if (((CloudPhotoItem)this.item).location != null)
	  {
		  boolean box = "box".equals(adapter.view.rootPath);
	      if(box)
	      {
	    	  return;
	      }
	  }
	  if (((CloudPhotoItem)this.item).location != null)
	  {
		  boolean googleDrive =  "googledrive".equals(adapter.view.rootPath);
	      // On this root path only a caption equal to "read" blocks the click.
	      if(googleDrive && ((CloudPhotoItem)this.item).caption != null && ((CloudPhotoItem)this.item).caption.equals("read"))
	      {
	    	  return;
	      }
	      
	  }
    // The callback is static on ExploreListView, so all lists share it; the click does nothing
    // while it is unset.
    if (ExploreListView.clickListener != null)
      ExploreListView.clickListener.onItemAction(position, IdRes.infoAction);
  }
}
