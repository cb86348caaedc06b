/*
 * Maps each dimension the photo browser uses to its Android resource id by copying the matching
 * R.dimen field into a constant of the same name. The values are ids, not sizes: code must resolve
 * them through Resources, for example getDimensionPixelSize or getDimension, to get pixels. There
 * is no state and no call order to keep.
 */
package com.arcsoft.PhotoJourni;

import com.arcsoft.perfect365yi.R;

/**
 * Dimensions of the photo browser.
 */
public final class DimenRes {
  /**
   * Resolve the id against the current Resources whenever the configuration can change, because
   * one id can map to different sizes per density or screen qualifier.
   */
  public static final int actionBarHeight = R.dimen.actionBarHeight;
  public static final int album_count_offset = R.dimen.album_count_offset;
  public static final int album_count_text_size = R.dimen.album_count_text_size;
  public static final int album_name_offset = R.dimen.album_name_offset;
  public static final int album_name_text_size = R.dimen.album_name_text_size;
  public static final int audio_bar_height = R.dimen.audio_bar_height;
  public static final int b = R.dimen.b;
  public static final int c = R.dimen.c;
  public static final int explor_list_item_height = R.dimen.explor_list_item_height;
  /**
   * Each side of the grid padding is its own resource, so editing one leaves the other three as
   * they are.
   */
  public static final int grid_padding_bottom = R.dimen.grid_padding_bottom;
  public static final int grid_padding_left = R.dimen.grid_padding_left;
  public static final int grid_padding_right = R.dimen.grid_padding_right;
  public static final int grid_padding_top = R.dimen.grid_padding_top;
  /**
   * headerOffset and header_offset below are two distinct resources that differ only in spelling;
   * changing one does not change the other.
   */
  public static final int headerOffset = R.dimen.headerOffset;
  public static final int header_badge_top = R.dimen.header_badge_top;
  public static final int header_count_left = R.dimen.header_count_left;
  public static final int header_count_top = R.dimen.header_count_top;
  public static final int header_date_left = R.dimen.header_date_left;
  public static final int header_day_top = R.dimen.header_day_top;
  public static final int header_label_left = R.dimen.header_label_left;
  public static final int header_label_spacing = R.dimen.header_label_spacing;
  public static final int header_label_top = R.dimen.header_label_top;
  public static final int header_month_top = R.dimen.header_month_top;
  public static final int header_offset = R.dimen.header_offset;
  public static final int header_top = R.dimen.header_top;
  public static final int infoDividerIndent = R.dimen.infoDividerIndent;
  public static final int infoDividerMargin = R.dimen.infoDividerMargin;
  public static final int infoSubtitleSmallTextSize = R.dimen.infoSubtitleSmallTextSize;
  /**
   * A text-size id must be resolved to a size first; passing the id itself to TextView.setTextSize
   * would treat the id number as the size.
   */
  public static final int item_text_size = R.dimen.item_text_size;
  public static final int labelTextSize = R.dimen.labelTextSize;
  public static final int listDialogButtonHeight = R.dimen.listDialogButtonHeight;
  public static final int listDialogPadding = R.dimen.listDialogPadding;
  public static final int listDialogTitleHeight = R.dimen.listDialogTitleHeight;
  public static final int small_text_size = R.dimen.small_text_size;
  public static final int subtitle_text_size = R.dimen.subtitle_text_size;
  public static final int text_size = R.dimen.text_size;
  public static final int thumb_inset = R.dimen.thumb_inset;
  public static final int titleLeftMargin = R.dimen.titleLeftMargin;
  public static final int titleTopMargin = R.dimen.titleTopMargin;
  public static final int title_icon_bottom_margin = R.dimen.title_icon_bottom_margin;
  public static final int title_icon_margin = R.dimen.title_icon_margin;
  public static final int toolbarHeight = R.dimen.toolbarHeight;
  public static final int upsell_bar_height = R.dimen.upsell_bar_height;

  /**
   * Private so the holder is never instantiated; use the constants statically.
   */
  private DimenRes() {
  }
}
