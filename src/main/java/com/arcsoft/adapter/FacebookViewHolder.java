/*
 * Caches a friend row's name, checkbox and avatar views for getView reuse.
 */
package com.arcsoft.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class FacebookViewHolder {

  TextView nameView;
  CheckBox checkBox;
  ImageView avatarView;
}
