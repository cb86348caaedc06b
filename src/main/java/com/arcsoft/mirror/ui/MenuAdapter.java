package com.arcsoft.mirror.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Iterator;

// This class is an adapter for the style menu to populate data items.
final class MenuAdapter extends BaseAdapter {
	private Context mContext;
	final MenuBar menuBar;

	/**
	 * Instantiates a new menu adapter.
	 * 
	 * @param menuBar
	 *            the hosted menu bar
	 * @param context
	 *            the context
	 */
	public MenuAdapter(final MenuBar menuBar, final Context context) {
		this.menuBar = menuBar;
		this.mContext = context;
	}

	// Returns the total number of items in the data set hold by the adapter.
	public final int getCount() {
		// Counts only visible items; a null styles list gives 0.
		int count = 0;
		// Loop to check each menu item.
		if (menuBar.styles != null) {
			for (final Iterator iterator = menuBar.styles.iterator(); iterator.hasNext();) {
				final MenuStyleItem item = (MenuStyleItem) iterator.next();
				if (item.visible) {
					count++;
				}
			}
		}

		return count;
	}

	// Gets the data item associated with the specified position in the data set.
	public final Object getItem(final int position) {
		if (menuBar.styles != null) {
			// position indexes the visible items only, and hidden items are skipped. Example: with
			// styles [visible, hidden, visible], position 1 returns the third item.
			int index = 0;
			// Loop to check each menu item.
			for (int i = 0; i < menuBar.styles.size(); i++) {
				final MenuStyleItem item = menuBar.styles.get(i);
				// Return the item if valid.
				if (item.visible) {
					if (index == position) {
						return item;
					}
					index++;
				}
			}
		}
		// Return null if not found.
		return null;
	}

	// Gets the row id associated with the specified position in the list.
	public final long getItemId(final int position) {
		// The id is the visible position, not an index into styles.
		return position;
	}

	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		final MenuStyleItem item = (MenuStyleItem) getItem(position);
		// A recycled view keeps the previous item's state, so every field below is set again each
		// time.
		if (convertView == null) {
			convertView = new MenuItemView(menuBar, mContext);
		}
		final MenuItemView view = (MenuItemView) convertView;
		view.setKey(item.getCode());
		view.setName(item.getFeatureName());
		view.setChecked(item.selected);
		view.hideTopDivider();
		// The last visible row hides its bottom divider. getCount rescans the whole list on each
		// call.
		if (position == getCount() - 1) {
			view.setBottomDividerVisibility(View.INVISIBLE);
		} else
			view.setBottomDividerVisibility(View.VISIBLE);
		return convertView;
	}

	/**
	 * Gets the different number of style menu item views that this adapter is
	 * able to create.
	 * 
	 * @return the view type count
	 */
	public final int getViewTypeCount() {
		// Every row is a MenuItemView, so convertView can always be cast.
		return 1;
	}
}
