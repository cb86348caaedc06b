/*
 * Caches a menu row's badge, check mark, icon and title for reuse by MenuAdapter.
 */
package com.arcsoft.PhotoJourni.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class MenuViewHolder
{
  public ImageView badge;
  public ImageView checkIcon;
  public ImageView icon;
  public TextView titleView;
}
