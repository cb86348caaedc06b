/*
 * A ListView that passes empty-view handling to its PullToRefreshListView owner and adds the
 * owner's footer before an adapter is set.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

final class HeaderListView extends ListView implements
ViewCallback {
	final PullToRefreshListView owner;

	public HeaderListView(final PullToRefreshListView listView, final Context context, final AttributeSet attrs) {
		super(context, attrs);
		owner = listView;
	}

	@Override
	public final void onViewSelected(final View view) {
		// Reaches ListView's own setEmptyView, which the override below redirects to the owner.
		super.setEmptyView(view);
	}

	public final ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return super.getContextMenuInfo();
	}

	public final void setAdapter(ListAdapter listAdapter) {
		if (!owner.footerAdded)
		{
			if (owner.footerView != null) {
				// The footer is added before super.setAdapter so that ListView wraps the adapter
				// with the footer included. The footerAdded check stops later calls from adding it
				// again.
				addFooterView(owner.footerView, null, false);
				owner.onFooterAdded();
			}
		}
		super.setAdapter(listAdapter);
	}

	@Override
	public final void setEmptyView(final View view)
	{
		owner.setEmptyView(view);
	}
}
