/*
 * Holds one drawer menu entry: normal and selected icon resources, a title resource and the type
 * code that MenuAdapter and MenuItemClickListener branch on.
 */
package com.arcsoft.PhotoJourni.ui;

final class DrawerMenuItem
{
  final MenuDrawerLayout layout;
  public int iconRes;
  public int index;
  public int selectedIconRes;
  public int titleRes;
  public int type;

  public DrawerMenuItem(MenuDrawerLayout layout, int iconRes, int selectedIconRes, int titleRes, int type)
  {
    this.layout = layout;
    this.index = 0;
    this.iconRes = iconRes;
    this.selectedIconRes = selectedIconRes;
    this.titleRes = titleRes;
    this.type = type;
  }
}
