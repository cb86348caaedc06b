/*
 * Wraps a ScrollView as the refreshable view and reports whether it is scrolled to its top or
 * bottom. Each constructor installs a ScrollRefreshListener bound to this widget, so the listener
 * is in place whichever way the widget is built.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView; children from the layout file go into the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase {

	public PullToRefreshScrollView(Context context) {
		super(context);
		setOnRefreshListener(new ScrollRefreshListener(this));
	}

	public PullToRefreshScrollView(Context context, int mode) {
		super(context, mode);
		setOnRefreshListener(new ScrollRefreshListener(this));
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnRefreshListener(new ScrollRefreshListener(this));
	}

	@Override
	protected final View createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context, attrs);
		// NO_ID clears the id the ScrollView read from the shared attributes, so the inner view
		// does not carry the same id as this widget.
		scrollView.setId(View.NO_ID);
		return scrollView;
	}

	@Override
	protected final boolean isAtTop() {
		return refreshableView.getScrollY() == 0;
	}

	@Override
	protected final boolean isAtBottom() {
		ScrollView scrollView = (ScrollView) refreshableView;
		View child = scrollView.getChildAt(0);
		// With no child there is nothing to scroll, so the view counts as at the bottom. For
		// example, a 1500-pixel child in a 600-pixel view is at the bottom once scrollY reaches
		// 900.
		return child == null || scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}
}
