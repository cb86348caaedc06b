/*
 * Caches the views of one WeiboSettingsAdapter row; InviteItemClickListener changes their text and
 * visibility on logout.
 */
package com.arcsoft.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class ItemHolder {

  TextView nameView;
  TextView contentView;
  ImageView imageView;
  Button actionButton;

  final WeiboSettingsAdapter adapter;

  ItemHolder(WeiboSettingsAdapter adapter) {
    this.adapter = adapter;
  }
}
