/*
 * Passes clicks on a hair style row's item layout to toggleItemShown, using the row position fixed
 * when the listener was made.
 */
package com.arcsoft.adapter;

import android.view.View;

final class HairStyleItemClickListener implements View.OnClickListener {

  private int position;
  private HairStyleViewHolder holder;
  final HairStyleAdapter adapter;

  HairStyleItemClickListener(HairStyleAdapter adapter, int position, HairStyleViewHolder holder) {
    this.adapter = adapter;
    this.position = position;
    this.holder = holder;
  }

  @Override
  public final void onClick(View arg0) {
    if (arg0.getId() == this.holder.itemLayout.getId()) {
      HairStyleAdapter.toggleItemShown(this.adapter, this.position);
    }
  }
}
