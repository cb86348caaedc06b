/*
 * Backs a checkable, searchable contact list. The constructor keeps the caller's item list as both
 * the full and the displayed list and precomputes per-item search keys, getView binds rows through
 * a view holder with one shared check listener, and ContactFilter replaces the displayed list with
 * matches. Check changes go through ContactCheckListener, which writes to both lists and reports
 * the checked count to the ItemCountListener. release empties and drops all six lists, so the
 * adapter must not be bound or filtered afterwards.
 */
package com.arcsoft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.picture.thumbnail.ThumbnailItem;
import com.arcsoft.picture.util.PinyinHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ContactInviteAdapter extends BaseAdapter implements Filterable {

  private LayoutInflater inflater;
  /**
   * The list currently shown; it starts as the same object as allItems and is replaced by
   * ContactFilter results.
   */
  List<ThumbnailItem> displayItems = null;
  /**
   * The full list as passed in, not a copy; index i here matches index i of the four key lists.
   */
  List<ThumbnailItem> allItems = null;
  List<String> lowerCaseNames;
  List<String> names;
  List<String> pinyinNames;
  /**
   * Keypad-digit strings, one per item, each as long as that item's lower-cased getPath text.
   */
  List<String> pinyinIndexKeys;
  /**
   * One listener instance serves every row; it finds its row from the checkbox tag.
   */
  CompoundButton.OnCheckedChangeListener checkListener = new ContactCheckListener(this);
  PinyinHelper pinyinHelper;
  ItemCountListener countListener;

  public ContactInviteAdapter(Context context, List<ThumbnailItem> items,
      ItemCountListener countListener) {
    this.inflater = LayoutInflater.from(context);
    this.pinyinHelper = new PinyinHelper();
    this.countListener = countListener;
    if (this.displayItems != null) {
      this.displayItems.clear();
    }
    this.allItems = items;
    // Both references point to the same list until a filter runs, so buildSearchKeys, which walks
    // displayItems, sees every item in allItems order.
    this.displayItems = this.allItems;
    this.buildSearchKeys();
  }

  private void buildSearchKeys() {
    this.lowerCaseNames = new ArrayList<String>();
    this.names = new ArrayList<String>();
    this.pinyinNames = new ArrayList<String>();
    this.pinyinIndexKeys = new ArrayList<String>();

    // getPath text feeds the lower-case and pinyin keys, while getLabel text feeds names, which
    // ContactFilter passes to pinyinHelper.
    for (ThumbnailItem item : this.displayItems) {
      this.lowerCaseNames.add(item.getPath().toString().toLowerCase(Locale.getDefault()));
      this.names.add(item.getLabel().toString());
      this.pinyinNames.add(PinyinHelper.toPinyin(item.getPath().toString(), false));
    }
    this.buildIndexKeys();
  }

  // Maps each letter to its phone keypad digit ('2'..'9', others '0').
  private void buildIndexKeys() {
    // Clearing first keeps exactly one key per lower-cased name if this runs again.
    if (this.pinyinIndexKeys != null) {
      this.pinyinIndexKeys.clear();
    }
    for (String name : this.lowerCaseNames) {
      String pinyinIndexKey = name;
      // Character i of the key is taken from the substring starting at i, so the key has one digit
      // per character; for example, if firstLetterIndex yields 'a' then 'd' for a two-character
      // name, the key is "23". An empty name is stored unchanged.
      if (name != null && name.length() != 0) {
        final int length = name.length();
        final char[] pinyinKey = new char[length];
        String tempString;
        for (int i = 0; i < length; ++i) {
          tempString = name.substring(i);
          switch (PinyinHelper.firstLetterIndex(tempString)) {
            case 'a':
              pinyinKey[i] = 50;
              break;
            case 'b':
              pinyinKey[i] = 50;
              break;
            case 'c':
              pinyinKey[i] = 50;
              break;
            case 'd':
              pinyinKey[i] = 51;
              break;
            case 'e':
              pinyinKey[i] = 51;
              break;
            case 'f':
              pinyinKey[i] = 51;
              break;
            case 'g':
              pinyinKey[i] = 52;
              break;
            case 'h':
              pinyinKey[i] = 52;
              break;
            case 'i':
              pinyinKey[i] = 52;
              break;
            case 'j':
              pinyinKey[i] = 53;
              break;
            case 'k':
              pinyinKey[i] = 53;
              break;
            case 'l':
              pinyinKey[i] = 53;
              break;
            case 'm':
              pinyinKey[i] = 54;
              break;
            case 'n':
              pinyinKey[i] = 54;
              break;
            case 'o':
              pinyinKey[i] = 54;
              break;
            case 'p':
              pinyinKey[i] = 55;
              break;
            case 'q':
              pinyinKey[i] = 55;
              break;
            case 'r':
              pinyinKey[i] = 55;
              break;
            case 's':
              pinyinKey[i] = 55;
              break;
            case 't':
              pinyinKey[i] = 56;
              break;
            case 'u':
              pinyinKey[i] = 56;
              break;
            case 'v':
              pinyinKey[i] = 56;
              break;
            case 'w':
              pinyinKey[i] = 57;
              break;
            case 'x':
              pinyinKey[i] = 57;
              break;
            case 'y':
              pinyinKey[i] = 57;
              break;
            case 'z':
              pinyinKey[i] = 57;
              break;
            default:
              pinyinKey[i] = 48;
              break;
          }
        }
        pinyinIndexKey = new String(pinyinKey);
      }
      if (pinyinIndexKey != null) {
        this.pinyinIndexKeys.add(pinyinIndexKey);
      } else {
        this.pinyinIndexKeys.add(name);
      }
    }
  }

  public final void release() {
    // After this, getCount and getView dereference null lists, so nothing may display or filter
    // this adapter again.
    if (this.displayItems != null) {
      this.displayItems.clear();
      this.displayItems = null;
    }

    if (this.allItems != null) {
      // allItems is the caller's own list, so clear() empties it for the caller too; displayItems
      // shares that list unless a filter replaced it.
      this.allItems.clear();
      this.allItems = null;
    }

    if (this.lowerCaseNames != null) {
      this.lowerCaseNames.clear();
      this.lowerCaseNames = null;
    }

    if (this.names != null) {
      this.names.clear();
      this.names = null;
    }

    if (this.pinyinNames != null) {
      this.pinyinNames.clear();
      this.pinyinNames = null;
    }

    if (this.pinyinIndexKeys != null) {
      this.pinyinIndexKeys.clear();
      this.pinyinIndexKeys = null;
    }
  }

  public final String getSelectedNames() {
    String mResultString = "";
    for (ThumbnailItem item : this.allItems) {
      if (item.isChecked()) {
        // Each checked label goes in front of the previous result, so labels come out in reverse
        // list order with a trailing ';': items "A" then "B", both checked, give "B;A;".
        mResultString = item.getLabel() + ";" + mResultString;
      }
    }
    return mResultString;
  }

  /**
   * Counts over allItems, so checked items hidden by the current filter are still included.
   */
  public final int getSelectedCount() {
    int selectedCount = 0;
    int size = this.allItems.size();
    for (int index = 0; index < size; ++index) {
      if (this.allItems.get(index).isChecked()) {
        ++selectedCount;
      }
    }
    return selectedCount;
  }

  @Override
  public final int getCount() {
    return this.displayItems.size();
  }

  @Override
  public final Filter getFilter() {
    return new ContactFilter(this);
  }

  @Override
  public final Object getItem(int position) {
    return this.displayItems.get(position);
  }

  @Override
  public final long getItemId(int position) {
    // Ids are positions in the displayed list, so they change whenever a filter runs.
    return (long) position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    ContactViewHolder viewHolder;

    if (convertView == null) {

      viewHolder = new ContactViewHolder();
      convertView = this.inflater.inflate(R.layout.invite_item, null);
      viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
      viewHolder.contentView = (TextView) convertView.findViewById(R.id.content);
      viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox_ok);

      convertView.setTag(viewHolder);
    } else {

      viewHolder = (ContactViewHolder) convertView.getTag();
    }

    // The listener is attached before setChecked, so a recycled box whose state differs fires it
    // with this position; it then writes back this item's own state and reports the count again.
    viewHolder.checkBox.setTag(position);
    viewHolder.checkBox.setOnCheckedChangeListener(this.checkListener);
    viewHolder.nameView.setText(this.displayItems.get(position).getPath().toString());
    viewHolder.contentView.setText(this.displayItems.get(position).getLabel().toString());
    if (!this.displayItems.get(position).isChecked()) {
      viewHolder.checkBox.setChecked(false);
    } else {
      viewHolder.checkBox.setChecked(true);
    }
    return convertView;
  }
}
