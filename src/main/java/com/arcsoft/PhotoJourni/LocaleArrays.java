/*
 * Each field copies an R.array id; the arrays are read through Resources, such as getStringArray,
 * when needed, so the holder itself does no lookup.
 */
package com.arcsoft.PhotoJourni;

import com.arcsoft.perfect365yi.R;

/**
 * String arrays of the photo browser: the cloud services, share targets and labels.
 */
public final class LocaleArrays {
  public static final int backupFolders = R.array.backupFolders;
  public static final int cloudHosts = R.array.cloudHosts;
  public static final int cloudIcons = R.array.cloudIcons;
  public static final int cloudIconsFocused = R.array.cloudIconsFocused;
  public static final int cloudIconsSmall = R.array.cloudIconsSmall;
  public static final int cloudKeys = R.array.cloudKeys;
  public static final int cloudNames = R.array.cloudNames;
  public static final int cloudTokens = R.array.cloudTokens;
  /**
   * labelKeys and labelValues are two arrays; any code that pairs them by index depends on both
   * having entries in the same order and count.
   */
  public static final int labelKeys = R.array.labelKeys;
  public static final int labelValues = R.array.labelValues;
  /**
   * The basic variants are separate arrays from the full ones, so an entry added to one list is
   * absent from the other.
   */
  public static final int share_bound_icons = R.array.share_bound_icons;
  public static final int share_bound_icons_basic = R.array.share_bound_icons_basic;
  public static final int share_icons = R.array.share_icons;
  public static final int share_icons_basic = R.array.share_icons_basic;
  public static final int share_labels = R.array.share_labels;
  public static final int share_labels_basic = R.array.share_labels_basic;
  public static final int sync_option_labels = R.array.sync_option_labels;

  private LocaleArrays() {
  }
}
