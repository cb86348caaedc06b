package com.arcsoft.PhotoJourni.ui;

final class DrawerMenuItem
{
  final MenuDrawerLayout layout;
  public int iconRes;
  public int index;
  public int selectedIconRes;
  public int titleRes;
  public int type;

  /**
   * The arguments are, in order: icon, selected icon, title string and type. The index always
   * starts at 0.
   */
  public DrawerMenuItem(MenuDrawerLayout paramLayout, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.layout = paramLayout;
    this.index = 0;
    this.iconRes = paramInt1;
    this.selectedIconRes = paramInt2;
    this.titleRes = paramInt3;
    this.type = paramInt4;
  }
}
