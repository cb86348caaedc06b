package com.arcsoft.adapter;

import android.widget.Filter;

import com.arcsoft.weibo.facebook.FacebookFriend;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Keeps a friend if the keypad digits, the lowercased name or the pinyin name matches; each friend
 * is added at most once.
 */
final class FacebookFriendFilter extends Filter {

  final FacebookFriendAdapter adapter;

  FacebookFriendFilter(FacebookFriendAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  protected final FilterResults performFiltering(CharSequence search) {
    FilterResults results = new FilterResults();
    ArrayList<FacebookFriend> tempList = new ArrayList<FacebookFriend>();
    if (this.adapter.allFriends == null || this.adapter.allFriends.size() == 0 ||
        this.adapter.lowerCaseNames == null) {
      results.values = tempList;
      results.count = tempList.size();
      return results;
    }
    // Index i is shared by the key lists and allFriends, so results keep the full list's order.
    final int size = this.adapter.lowerCaseNames.size();
    for (int i = 0; i < size; ++i) {
      if (this.adapter.pinyinIndexKeys.get(i).contains(search)) {
        tempList.add(this.adapter.allFriends.get(i));
      } else if (this.adapter.lowerCaseNames.get(i).contains(
          search.toString().toLowerCase(Locale.getDefault()))) {
        tempList.add(this.adapter.allFriends.get(i));
      } else if (this.adapter.pinyinNames.get(i).contains(
          search.toString().toLowerCase(Locale.getDefault()))) {
        tempList.add(this.adapter.allFriends.get(i));
      }
    }
    results.values = tempList;
    results.count = tempList.size();
    return results;
  }

  @Override
  protected final void publishResults(CharSequence constraint, FilterResults results) {
    // Runs on the UI thread after performFiltering. An empty result invalidates the list instead
    // of refreshing it.
    this.adapter.displayFriends = (ArrayList<FacebookFriend>) results.values;
    if (results.count > 0) {
      this.adapter.notifyDataSetChanged();
    } else {
      this.adapter.notifyDataSetInvalidated();
    }
  }
}
