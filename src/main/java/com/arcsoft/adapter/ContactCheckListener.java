/*
 * Keeps a contact row's check state in step across the filtered and full lists, then reports how
 * many contacts are checked in total.
 */
package com.arcsoft.adapter;

import android.widget.CompoundButton;

import com.arcsoft.picture.thumbnail.ThumbnailItem;

final class ContactCheckListener implements CompoundButton.OnCheckedChangeListener {

  final ContactInviteAdapter adapter;

  ContactCheckListener(ContactInviteAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    ThumbnailItem item = null;
    // The tag is the row position that getView stored on the checkbox, so it indexes displayItems,
    // which may be a filtered subset of allItems.
    final int position = Integer.parseInt(buttonView.getTag().toString());
    this.adapter.displayItems.get(position).setChecked(isChecked);
    final int size = this.adapter.allItems.size();
    // Finds the matching entry in allItems by getIndex; if none matches, only the displayed item
    // is updated.
    for (int i = 0; i < size; ++i) {
      if (this.adapter.allItems.get(i).getIndex() == this.adapter.displayItems.get(position)
          .getIndex()) {
        item = this.adapter.allItems.get(i);
        break;
      }
    }
    if (item != null) {
      item.setChecked(isChecked);
    }
    this.adapter.notifyDataSetChanged();
    int count = 0;
    for (int j = 0; j < size; ++j) {
      if (this.adapter.allItems.get(j).isChecked()) {
        ++count;
      }
    }
    if (this.adapter.countListener != null) {
      this.adapter.countListener.onCountChanged(count);
    }
  }
}
