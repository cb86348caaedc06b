/*
 * Writes a friend row's checkbox state to both the displayed friend and its entry in the full
 * list.
 */
package com.arcsoft.adapter;

import android.widget.CompoundButton;

final class FacebookCheckListener implements CompoundButton.OnCheckedChangeListener {
  
  final FacebookFriendAdapter adapter;
  
  FacebookCheckListener(FacebookFriendAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    final int position = Integer.parseInt(buttonView.getTag().toString());
    if (isChecked) {
      this.adapter.displayFriends.get(position).setSelected(true);
      // getIndex is the friend's position in allFriends, assigned by initLists, which is how a row
      // in a filtered list reaches its full-list entry.
      this.adapter.allFriends.get(this.adapter.displayFriends.get(position).getIndex())
          .setSelected(true);
    } else {
      this.adapter.displayFriends.get(position).setSelected(false);
      this.adapter.allFriends.get(this.adapter.displayFriends.get(position).getIndex())
          .setSelected(false);
    }
  }
}
