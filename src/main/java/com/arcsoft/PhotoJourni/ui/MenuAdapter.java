/*
 * Renders the drawer's menu entries and marks the entry at the layout's selectedIndex with a check
 * mark, its selected icon and a distinct title colour. Each row is inflated once and its views are
 * cached in a MenuViewHolder tag. Because rows are reused, every bind sets the check mark, icon,
 * title colour and badge again, clearing whatever the previous entry left behind.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.LayoutRes;
import com.arcsoft.PhotoJourni.StringRes;

final class MenuAdapter extends BaseAdapter
{
  final MenuDrawerLayout layout;
  private Context context;

  public MenuAdapter(MenuDrawerLayout layout, Context context)
  {
    this.layout = layout;
    this.context = context;
  }

  public final int getCount()
  {
    return this.layout.menuEntries.size();
  }

  public final Object getItem(int position)
  {
    return Integer.valueOf(position);
  }

  public final long getItemId(int position)
  {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
	  
    MenuViewHolder viewHolder;
    
    if (convertView == null)
    {
      viewHolder = new MenuViewHolder();
      convertView = LayoutInflater.from(this.context).inflate(LayoutRes.menuListItem, null);

      viewHolder.checkIcon = ((ImageView)convertView.findViewById(IdRes.menuCheckIcon));
      viewHolder.icon = ((ImageView)convertView.findViewById(IdRes.menuIcon));
      viewHolder.titleView = ((TextView)convertView.findViewById(IdRes.menuTitle));
      viewHolder.badge = ((ImageView)convertView.findViewById(IdRes.menuBadge));
      convertView.setTag(viewHolder);
    }else 
    {
      viewHolder = (MenuViewHolder)convertView.getTag();
    }

    DrawerMenuItem menuItem = this.layout.menuEntries.get(position);

    viewHolder.titleView.setText(menuItem.titleRes);

    // Selection is matched by position, so selectedIndex must stay in step with menuEntries;
    // MenuItemClickListener updates it and then invalidates this adapter.
    if (this.layout.selectedIndex == position)
    {
      viewHolder.checkIcon.setVisibility(View.VISIBLE);
      viewHolder.icon.setImageResource(menuItem.selectedIconRes);
      viewHolder.titleView.setTextColor(-695984);
    } else
    {
      viewHolder.checkIcon.setVisibility(View.INVISIBLE);
      viewHolder.icon.setImageResource(menuItem.iconRes);
      // When it is not selected, the entry titled menuRestrictedItemTitle is drawn in a dimmed
      // colour, but only outside grid mode; outside grid mode MenuItemClickListener also ignores
      // taps on type 3 entries.
      if ((menuItem.titleRes == StringRes.menuRestrictedItemTitle) && (!this.layout.gridMode))
        viewHolder.titleView.setTextColor(-2763307);
      else
        viewHolder.titleView.setTextColor(-11513776);
    }

    // Type 3 shows the restricted badge, type 5 hides the badge, and every other type shows the
    // default badge.
    if (menuItem.type == 3)
    {
      viewHolder.badge.setVisibility(View.VISIBLE);
      viewHolder.badge.setBackgroundResource(DrawableRes.menuRestrictedBadge);

    }
    else if (menuItem.type == 5)
    {
      viewHolder.badge.setVisibility(View.INVISIBLE);
    }else
    {
      viewHolder.badge.setVisibility(View.VISIBLE);
      viewHolder.badge.setBackgroundResource(DrawableRes.menuDefaultBadge);
    }

    return convertView;
  }
}
