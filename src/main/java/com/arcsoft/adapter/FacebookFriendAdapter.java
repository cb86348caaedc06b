/*
 * Backs a selectable, searchable friend list with avatars. The constructor keeps the caller's list
 * as both the full and the displayed list, numbers each friend by position and precomputes search
 * keys; FacebookFriendFilter swaps in matching friends, FacebookCheckListener records selection on
 * both lists, and getSelectedIds reads selected ids from the full list. Avatars load per row
 * through the shared ImageLoader with memory and disk caching and a placeholder image.
 */
package com.arcsoft.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.picture.util.PinyinHelper;
import com.arcsoft.weibo.facebook.FacebookFriend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class FacebookFriendAdapter extends BaseAdapter implements Filterable {

  private LayoutInflater inflater;
  private Context context;
  private PinyinHelper pinyinHelper;
  List<String> lowerCaseNames;
  List<String> pinyinNames;
  List<String> pinyinIndexKeys;
  /**
   * The caller's list, not a copy; entry i is the friend whose index is i and matches row i of the
   * three key lists.
   */
  ArrayList<FacebookFriend> allFriends = null;
  /**
   * Same object as allFriends until a filter result replaces it.
   */
  ArrayList<FacebookFriend> displayFriends;

  ImageLoader imageLoader = ImageLoader.getInstance();
  DisplayImageOptions displayOptions;
  CompoundButton.OnCheckedChangeListener checkListener = new FacebookCheckListener(this);

  /**
   * Size of the full list at construction, used as the modulus for avatar lookups while looping.
   */
  private int friendCount;
  /**
   * When true, getCount reports Integer.MAX_VALUE and avatar positions wrap by friendCount; the
   * constructor sets it false.
   */
  private boolean looping;

  public FacebookFriendAdapter(Context context, ArrayList<FacebookFriend> allFriends) {
    this.inflater = LayoutInflater.from(context);
    this.context = context;
    this.allFriends = allFriends;
    this.displayFriends = this.allFriends;
    this.friendCount = allFriends.size();
    this.looping = false;
    // The placeholder shows while loading and for an empty URI; images are stretched to the view
    // and decoded as RGB_565, which uses two bytes per pixel.
    this.displayOptions =
        new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .showImageOnLoading(R.drawable.tempbackground)
            .showImageForEmptyUri(R.drawable.tempbackground)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    this.pinyinHelper = new PinyinHelper();
    this.initLists();
  }

  private void initLists() {
    int index = 0;
    this.lowerCaseNames = new ArrayList<String>();
    this.pinyinNames = new ArrayList<String>();
    this.pinyinIndexKeys = new ArrayList<String>();

    // Runs while displayFriends is still the full list, so each friend's index equals its position
    // in allFriends, which FacebookCheckListener relies on.
    for (FacebookFriend friend : this.displayFriends) {
      this.lowerCaseNames.add(friend.getName().toLowerCase(Locale.getDefault()));
      this.pinyinNames.add(PinyinHelper.toPinyin(friend.getName(), false));
      friend.setIndex(index);
      ++index;
    }
    this.buildPinyinIndex();
  }

  // Maps each letter to its phone keypad digit ('2'..'9', others '0').
  private void buildPinyinIndex() {
    // Clearing first keeps exactly one key per lower-cased name if this runs again.
    if (this.pinyinIndexKeys != null) {
      this.pinyinIndexKeys.clear();
    }
    for (String name : this.lowerCaseNames) {
      String pinyinIndexKey = name;
      // Character i of the key comes from the substring starting at i, giving one digit per
      // character; if firstLetterIndex yields 'b' then 'e', the key is "23". An empty name is
      // stored as it is.
      if (name != null && name.length() != 0) {
        final int length = name.length();
        final char[] pinyinKey = new char[length];
        String tmpStr;
        for (int i = 0; i < length; ++i) {
          tmpStr = name.substring(i);

          switch (PinyinHelper.firstLetterIndex(tmpStr)) {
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

  /**
   * Reads the full list, so selections hidden by the current filter are returned too, in
   * allFriends order.
   */
  public final ArrayList<String> getSelectedIds() {
    ArrayList<String> uids = new ArrayList<String>();
    final int count = this.allFriends.size();
    for (int index = 0; index < count; ++index) {
      FacebookFriend friend = this.allFriends.get(index);
      if (friend.isSelected()) {
        uids.add(friend.getId());
      }
    }
    return uids;
  }

  @Override
  public final int getCount() {
    // Integer.MAX_VALUE is reported while looping; otherwise the count is the current displayed
    // list's size.
    return this.looping ? Integer.MAX_VALUE : this.displayFriends.size();
  }

  @Override
  public final Filter getFilter() {
    return new FacebookFriendFilter(this);
  }

  @Override
  public final Object getItem(int position) {
    return this.displayFriends.get(position);
  }

  @Override
  public final long getItemId(int position) {
    // Ids are displayed positions, so they shift when a filter runs.
    return (long) position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    FacebookViewHolder viewHolder = null;
    if (convertView == null) {
      viewHolder = new FacebookViewHolder();
      convertView = this.inflater.inflate(R.layout.invite_facebook_item, null);
      viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
      viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox_ok);
      viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.head_view);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (FacebookViewHolder) convertView.getTag();
    }
    // The tag carries the displayed position for FacebookCheckListener; the listener is set before
    // setChecked, so a recycled box whose state differs fires it and writes this friend's own
    // state back.
    viewHolder.checkBox.setTag(position);
    viewHolder.checkBox.setOnCheckedChangeListener(this.checkListener);
    viewHolder.nameView.setText(this.displayFriends.get(position).getName());

    String imageUrl = "";
    if (this.displayFriends != null && this.displayFriends.size() > 0) {
      // While looping the position is reduced modulo friendCount, so position 12 with 5 friends
      // reads friend 2; otherwise the position is used as is.
      imageUrl =
          this.displayFriends.get(this.looping ? position % this.friendCount : position)
              .getAvatarUrl();
    }
    // No loading listener is passed; the shared options supply caching and the placeholder.
    this.imageLoader.displayImage(imageUrl, viewHolder.avatarView, displayOptions, null);

    if (!this.displayFriends.get(position).isSelected()) {
      viewHolder.checkBox.setChecked(false);
    } else {
      viewHolder.checkBox.setChecked(true);
    }
    return convertView;
  }
}
