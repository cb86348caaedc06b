/*
 * Holds the views of one hair style row so click listeners can match a clicked view's id against
 * them; each holder keeps its adapter.
 */
package com.arcsoft.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class HairStyleViewHolder {

  public RelativeLayout itemLayout;
  public TextView nameView;
  public TextView countView;
  public TextView timeView;
  public TextView descView;
  public ImageView imageView;
  public Button actionButton;
  public ProgressBar progressBar;
  public TextView statusView;

  final HairStyleAdapter adapter;

  public HairStyleViewHolder(HairStyleAdapter adapter) {
    this.adapter = adapter;
  }
}
