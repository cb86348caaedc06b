/*
 * Click handler for a row's photo button that forwards to the list view's static click listener
 * with the photoAction id when one is set, with none of the location checks the info and option
 * buttons make.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.View;

import com.arcsoft.PhotoJourni.IdRes;

final class PhotoActionListener
  implements View.OnClickListener
{
  final ExploreAdapter adapter;
  final int position;

  PhotoActionListener(ExploreAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final void onClick(View clickedView)
  {
    if (ExploreListView.clickListener != null)
      ExploreListView.clickListener.onItemAction(position, IdRes.photoAction);
  }
}
