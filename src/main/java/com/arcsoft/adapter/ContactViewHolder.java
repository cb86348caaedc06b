/*
 * Caches the three row views of a contact item for reuse by getView.
 */
package com.arcsoft.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

final class ContactViewHolder {

  TextView nameView;
  TextView contentView;
  CheckBox checkBox;
}
