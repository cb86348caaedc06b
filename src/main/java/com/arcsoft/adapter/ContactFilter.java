/*
 * Narrows the contact list to entries that match a typed query, using the search keys the adapter
 * built, and swaps the matches in as the adapter's displayed list; per android.widget.Filter,
 * performFiltering runs off the UI thread and publishResults on it.
 */
package com.arcsoft.adapter;

import android.widget.Filter;

import com.arcsoft.picture.thumbnail.ThumbnailItem;

import java.util.ArrayList;
import java.util.Locale;

final class ContactFilter extends Filter {

  final ContactInviteAdapter adapter;

  ContactFilter(ContactInviteAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  protected final FilterResults performFiltering(CharSequence chars) {
    FilterResults results = new FilterResults();
    ArrayList<ThumbnailItem> tempList = new ArrayList<ThumbnailItem>();
    if (this.adapter.allItems == null || this.adapter.allItems.size() == 0 ||
        this.adapter.names == null) {
      results.values = tempList;
      results.count = tempList.size();
      return results;
    }
    final int size = this.adapter.names.size();
    // Row i of every key list lines up with allItems.get(i), and the first test that passes adds
    // the item once: keypad digits against the query as typed, then pinyinHelper on the label,
    // then lower-cased text, then its pinyin. For example, a query "23" matches an item whose
    // keypad key contains "23".
    for (int i = 0; i < size; ++i) {
      if (this.adapter.pinyinIndexKeys.get(i).contains(chars)) {
        tempList.add(this.adapter.allItems.get(i));
      } else if (this.adapter.pinyinHelper.matchesPinyin(this.adapter.names.get(i),
          chars.toString())) {
        tempList.add(this.adapter.allItems.get(i));
      } else if (this.adapter.lowerCaseNames.get(i).contains(
          chars.toString().toLowerCase(Locale.getDefault()))) {
        tempList.add(this.adapter.allItems.get(i));
      } else if (this.adapter.pinyinNames.get(i).contains(
          chars.toString().toLowerCase(Locale.getDefault()))) {
        tempList.add(this.adapter.allItems.get(i));
      }
    }
    results.values = tempList;
    results.count = tempList.size();
    return results;
  }

  @Override
  protected final void publishResults(CharSequence constraint, FilterResults results) {
    // An empty match set still replaces displayItems; notifyDataSetInvalidated is used then
    // instead of notifyDataSetChanged.
    this.adapter.displayItems = (ArrayList<ThumbnailItem>) results.values;
    if (results.count > 0) {
      this.adapter.notifyDataSetChanged();
    } else {
      this.adapter.notifyDataSetInvalidated();
    }
  }
}
