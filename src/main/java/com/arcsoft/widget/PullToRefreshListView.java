/*
 * Supplies a HeaderListView as the refreshable view, built from the same layout attributes as this
 * widget and given the platform list id. It also keeps a footer flag and view, and hands empty
 * views to the base through setEmptyView2.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Pull-to-refresh around a HeaderListView; the list takes the layout's list attributes.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {
	boolean footerAdded;
	View footerView;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, int mode) {
		super(context, mode);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final View createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new HeaderListView(this, context, attrs);
		// The platform id android.R.id.list is the id under which list screens look up their list.
		listView.setId(android.R.id.list);
		return listView;
	}

	/**
	 * Only sets the flag; nothing in this class clears it again.
	 */
	final void onFooterAdded() {
		footerAdded = true;
	}

	public final void setEmptyView(View view) {
		setEmptyView2(view);
	}
}
