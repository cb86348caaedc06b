/*
 * Handles drawer item taps. Tapping the current entry only closes the drawer; any other allowed
 * tap moves the checked state and selectedIndex, closes the drawer, and passes the entry's type to
 * the menu listener if one is set.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener
  implements AdapterView.OnItemClickListener
{
  final MenuDrawerLayout menuLayout;

  MenuItemClickListener(MenuDrawerLayout menuLayout)
  {
    this.menuLayout = menuLayout;
  }

  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (this.menuLayout.selectedIndex == position)
    {
      this.menuLayout.drawer.closeMenu();
    }
    else
    {
      int i = this.menuLayout.menuEntries.get(position).type;
      // Outside grid mode, taps on type 3 entries do nothing: the drawer stays open and the
      // selection is unchanged.
      if ((i != 3) || (this.menuLayout.gridMode))
      {
        this.menuLayout.menuList.setItemChecked(this.menuLayout.selectedIndex, false);
        this.menuLayout.selectedIndex = position;
        this.menuLayout.menuList.setItemChecked(this.menuLayout.selectedIndex, true);
        // Invalidating makes MenuAdapter redraw the check mark, icons and colours for the new
        // selectedIndex.
        this.menuLayout.menuAdapter.notifyDataSetInvalidated();
        this.menuLayout.drawer.closeMenu();
        if (this.menuLayout.menuListener != null)
          this.menuLayout.menuListener.onMenuItemSelected(i);
      }
    }
  }
}
