/*
 * Holds the home screen's three tabs as parallel arrays, all indexed 0 design, 1 mirror, 2 me. It
 * pairs layout, icon and text ids with normal and selected icons, and has slots for the matching
 * views and badges.
 */
package com.arcsoft.perfect365.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.widget.BadgeView;

/**
 * The home screen's three tabs (design, mirror, me): their views, ids and icons.
 */
public final class TabHolder
{
  /**
   * Never assigned in this class, so it stays null until other code sets it.
   */
  public static TabHolder instance;

  /**
   * Sizes the four view arrays; every id and icon array also holds three entries and must keep the
   * same length and order.
   */
  public final int tabCount = 3;
  public final int[] layoutIds = { R.id.tab_design_layout, R.id.tab_mirror_layout, R.id.tab_me_layout };
  public final int[] iconIds = { R.id.tab_design_icon, R.id.tab_mirror_icon, R.id.tab_me_icon };
  public final int[] textIds = { R.id.tab_design_text, R.id.tab_mirror_text, R.id.tab_me_text };
  public final int[] normalIconRes = { R.drawable.tab_design_normal, R.drawable.tab_mirror_normal, R.drawable.tab_me_normal };
  public final int[] selectedIconRes = { R.drawable.tab_design_selected, R.drawable.tab_mirror_selected, R.drawable.tab_me_selected };
  /**
   * Entries start as null until the views are looked up elsewhere.
   */
  public final LinearLayout[] tabLayouts = new LinearLayout[tabCount];
  public final ImageView[] tabIcons = new ImageView[tabCount];
  public final TextView[] tabTexts = new TextView[tabCount];
  public final BadgeView[] tabBadges = new BadgeView[tabCount];
}
