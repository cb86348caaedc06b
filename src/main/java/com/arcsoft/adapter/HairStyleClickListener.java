/*
 * Handles the action button of one hair style row: a downloaded style is applied and its row state
 * set to 2, otherwise an analytics event is logged and the download starts.
 */
package com.arcsoft.adapter;

import android.view.View;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;

final class HairStyleClickListener implements View.OnClickListener {
  
  private int position;
  private HairStyleViewHolder holder;

  final HairStyleAdapter adapter;

  HairStyleClickListener(HairStyleAdapter adapter, int position, HairStyleViewHolder holder) {
    this.adapter = adapter;
    this.position = position;
    this.holder = holder;
  }

  @Override
  public final void onClick(View arg0) {
    if (arg0.getId() == this.holder.actionButton.getId()) {
      // If the state list is null, a downloaded style is neither applied nor marked.
      if (HairStyleAdapter.isHairDownloaded(this.adapter.hairStyles.get(this.position).getStyleNo())) {
        if (this.adapter.states != null) {
          this.adapter.applyHairStyle(this.position);
          this.adapter.states.set(this.position, 2);
          this.adapter.notifyDataSetChanged();
        }
      } else {
        // The logged event carries the style number as its value.
        UserManager.logEvent(this.adapter.context
            .getString(R.string.event_name_hair_setting), this.adapter.context
            .getString(R.string.hair_setting_download), this.adapter.hairStyles.get(this.position)
            .getStyleNo());
        HairStyleAdapter.downloadItem(this.adapter, this.position);
      }
    }
  }
}
